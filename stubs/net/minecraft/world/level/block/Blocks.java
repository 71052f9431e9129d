// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the flat world use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;

public final class Blocks {
    public static final Block AIR = new Block(Properties.of());
    public static final Block STONE = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block DEEPSLATE = new Block(Properties.of().strength(3.0F, 6.0F));
    public static final Block GILDED_BLACKSTONE = new Block(Properties.of().strength(1.5F, 6.0F));
    public static final Block SMOOTH_QUARTZ = new Block(Properties.of().strength(2.0F, 6.0F));
    public static final Block RAW_GOLD_BLOCK = new Block(Properties.of().strength(5.0F, 6.0F));

    /**
     * Registration is a separate call here; Minecraft registers each block in its field
     * initializer.
     */
    public static void bootstrap() {
        register("air", AIR);
        register("stone", STONE);
        register("deepslate", DEEPSLATE);
        register("gilded_blackstone", GILDED_BLACKSTONE);
        register("smooth_quartz", SMOOTH_QUARTZ);
        register("raw_gold_block", RAW_GOLD_BLOCK);
    }

    private static void register(String path, Block block) { BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(path), block); }

    private Blocks() {}
}
