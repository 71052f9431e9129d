package ca.garvedor.flookerstar;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** The altar block. FlookerStar.openAltar handles the right-click, so the block itself adds nothing. */
public final class FlookerAltarBlock extends Block {
    public FlookerAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return FlookerStar.ALTAR_TYPE.get();
    }
}
