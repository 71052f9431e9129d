// Stand-in for Cobblemon's SentOutState: the Pokemon is out in the world as an entity.
package com.cobblemon.mod.common.pokemon.activestate;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public class SentOutState extends PokemonState {
    private final PokemonEntity entity;
    public SentOutState(PokemonEntity entity) { this.entity = entity; }
    public PokemonEntity getEntity() { return entity; }
}
