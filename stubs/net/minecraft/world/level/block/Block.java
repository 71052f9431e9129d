// Stand-in for Minecraft's Block: a block kind with one default state.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.function.Function;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class Block extends BlockBehaviour {
    private final BlockState defaultState = new BlockState(this);

    public Block(Properties properties) { super(properties); }

    // The codec holds the constructor that rebuilds the block from its properties.
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) { return new MapCodec<>(factory); }

    protected MapCodec<? extends Block> codec() { return simpleCodec(Block::new); }

    public final BlockState defaultBlockState() { return defaultState; }
}
