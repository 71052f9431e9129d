// Stand-in for Minecraft's Item: an item kind built from its properties.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    private final Rarity rarity;
    private final boolean fireResistant;

    public Item(Properties properties) { rarity = properties.rarity; fireResistant = properties.fireResistant; }

    @Override public Item asItem() { return this; }

    /**
     * Keeps only rarity and fire resistance, unlike Minecraft's fuller builder.
     */
    public static class Properties {
        private Rarity rarity = Rarity.COMMON;
        private boolean fireResistant;

        public Properties rarity(Rarity rarity) { this.rarity = rarity; return this; }
        public Properties fireResistant() { fireResistant = true; return this; }
    }
}
