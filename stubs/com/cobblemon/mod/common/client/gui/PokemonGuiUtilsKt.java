// Stand-in for Cobblemon's PokemonGuiUtils: draws a Pokemon's model in a GUI; here a box of its hitbox,
// whose vertices go to the client's buffer source.
package com.cobblemon.mod.common.client.gui;

import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.RenderablePokemon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class PokemonGuiUtilsKt {
    private static final int[][] FACES = {{0, 1, 3, 2}, {4, 6, 7, 5}, {0, 4, 5, 1}, {2, 3, 7, 6}, {0, 2, 6, 4}, {1, 5, 7, 3}};
    private PokemonGuiUtilsKt() {}

    /**
     * Pose type, floating state, partial ticks, both apply flags and the head angles are ignored
     * in this stub, while Cobblemon's version draws the posed, animated model.
     */
    public static void drawProfilePokemon(RenderablePokemon pokemon, PoseStack pose, Quaternionf rotation, PoseType poseType,
            FloatingState state, float partialTicks, float scale, boolean applyProfileTransform, boolean applyBaseScale,
            float r, float g, float b, float a, float headYaw, float headPitch) {
        VertexConsumer buffer = Minecraft.getInstance().renderBuffers().bufferSource().getBuffer(RenderType.solid());
        pose.pushPose();
        pose.scale(scale, -scale, scale);
        pose.mulPose(rotation);
        Matrix4f matrix = pose.last().pose();
        float w = pokemon.width() / 2, h = pokemon.height();
        for (int[] face : FACES) {
            for (int corner : face) {
                buffer.addVertex(matrix, (corner & 1) != 0 ? w : -w, (corner & 2) != 0 ? h : 0, (corner & 4) != 0 ? w : -w)
                    .setColor((int) (r * 255), (int) (g * 255), (int) (b * 255), (int) (a * 255));
            }
        }
        pose.popPose();
    }
}
