// Stand-in for Cobblemon's PokemonEntity: a Pokemon out in the world, with busy locks held by other systems.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PokemonEntity extends Mob {
    private static final EntityType<PokemonEntity> TYPE = new EntityType<>(1F, 1F, 0.85F);
    private final List<Object> busyLocks = new ArrayList<>();

    public PokemonEntity(Level level, Pokemon pokemon) {
        super(TYPE, level);
    }

    public List<Object> getBusyLocks() { return busyLocks; }
    public boolean isBusy() { return !busyLocks.isEmpty(); }
}
