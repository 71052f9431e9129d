// Stand-in for Minecraft's BuiltInRegistries: the game's registries, refilled with vanilla entries by reset().
package net.minecraft.core.registries;

import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /**
     * Missing ids give null here; the game's block and item registries give air.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<MapCodec<? extends Block>> BLOCK_TYPE = new Registry<>(Registries.BLOCK_TYPE);
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM);
    public static final Registry<MenuType<?>> MENU = new Registry<>(Registries.MENU);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB);
    private static final List<Registry<?>> ALL = List.of(BLOCK, BLOCK_TYPE, ITEM, MENU, CREATIVE_MODE_TAB);

    public static List<Registry<?>> all() { return ALL; }

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> get(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> registry : ALL) if (registry.key().equals(key)) return (Registry<T>) registry;
        throw new IllegalArgumentException("No registry " + key.location());
    }

    /**
     * The game has no reset; its registries are filled once at bootstrap.
     */
    public static void reset() {
        ALL.forEach(Registry::clear);
        Blocks.bootstrap();
        Items.bootstrap();
    }

    private BuiltInRegistries() {}
}
