// Stand-in for Minecraft's BlockRenderDispatcher: a single block becomes a unit cube's vertices in the buffer.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (state.isAir()) return;
        VertexConsumer out = buffers.getBuffer(RenderType.solid());
        Matrix4f m = pose.last().pose();
        // Six faces: for each axis the face at 0 and at 1, four corners each.
        for (int axis = 0; axis < 3; axis++) for (int side = 0; side < 2; side++) for (int k = 0; k < 4; k++) {
            float[] p = new float[3];
            p[axis] = side;
            p[(axis + 1) % 3] = k == 1 || k == 2 ? 1 : 0;
            p[(axis + 2) % 3] = k >= 2 ? 1 : 0;
            out.addVertex(m, p[0], p[1], p[2]).setUv2(light & 0xFFFF, light >>> 16)
                    .setNormal(axis == 0 ? side * 2 - 1 : 0, axis == 1 ? side * 2 - 1 : 0, axis == 2 ? side * 2 - 1 : 0);
        }
    }
}
