// Stand-in for Cobblemon's UncatchableProperty: the "uncatchable" flag kept in a Pokemon's persistent data.
package com.cobblemon.mod.common.pokemon.properties;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;

public final class UncatchableProperty {
    public static final UncatchableProperty INSTANCE = new UncatchableProperty();
    public static final String KEY = "uncatchable";
    private UncatchableProperty() {}
    public CustomPokemonProperty uncatchable() { return pokemon -> pokemon.getPersistentData().putBoolean(KEY, true); }
    public CustomPokemonProperty catchable() { return pokemon -> pokemon.getPersistentData().remove(KEY); }
}
