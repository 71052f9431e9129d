// Stand-in for Minecraft's Items: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(new Item.Properties());
    public static final Item NETHER_STAR = new Item(new Item.Properties().rarity(Rarity.UNCOMMON).fireResistant());

    /**
     * Registration is a separate call here; Minecraft registers each item in its field
     * initializer.
     */
    public static void bootstrap() {
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("air"), AIR);
        BuiltInRegistries.ITEM.register(ResourceLocation.withDefaultNamespace("nether_star"), NETHER_STAR);
    }

    private Items() {}
}
