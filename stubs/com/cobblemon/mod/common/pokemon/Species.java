// Stand-in for Cobblemon's Species: id, display name and hitbox size.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.resources.ResourceLocation;

public class Species {
    private final ResourceLocation id;
    private final String name;
    /**
     * Cobblemon keeps the hitbox as EntityDimensions and HP in baseStats.
     */
    final float width, height;
    final int baseHp;

    public Species(ResourceLocation id, String name, float width, float height, int baseHp) {
        this.id = id;
        this.name = name;
        this.width = width;
        this.height = height;
        this.baseHp = baseHp;
    }

    public ResourceLocation getResourceIdentifier() { return id; }
    public String getName() { return name; }
}
