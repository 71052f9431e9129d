/*
 * Draws the in-world visuals of the summoning and awakening cutscene after entities render, placed
 * at the scene origin relative to the camera. render picks a pattern from the scene's summon or
 * guardian kind and passes it the progress t and the age in ticks. Geometry is full-bright blocks,
 * a camera-facing rift texture, or ribbon bolts built by the shared bolt and quad helpers.
 * Everything is flushed with endBatch before returning.
 */
package ca.garvedor.flookerstar.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

public final class StarbornSummonEffects {
    private static final ResourceLocation RIFT = ResourceLocation.fromNamespaceAndPath(
            "flookerstar", "textures/effect/spirit_rift.png");

    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_ENTITIES stage draws. Nothing is drawn when no cutscene runs, when it is
        // in neither phase, or once it has revealed.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        FlookerCutscene scene = FlookerCutscene.current();
        if (scene == null || (!scene.summoning() && !scene.awakening()) || scene.revealed()) return;

        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = event.getPoseStack();
        // Subtracting the camera position turns world coordinates into the camera-relative space
        // the pose stack uses at this stage.
        Vec3 origin = scene.origin().subtract(event.getCamera().getPosition());
        double t = scene.progress();
        double age = scene.ticks();
        var buffers = mc.renderBuffers().bufferSource();
        pose.pushPose();
        pose.translate(origin.x, origin.y, origin.z);

        if (scene.awakening()) {
            awakening(scene, mc, pose, buffers, t, age);
            // Each exit pops the pose and ends the batch, so the stack stays balanced and the
            // buffered geometry is drawn now.
            pose.popPose(); buffers.endBatch(); return;
        }
        if (scene.summonKind() == 1) {
            for (int i = 0; i < 12; i++) {
                // Twelve blocks circle the origin while they rise. Their radius shrinks from 3.2
                // at t=0 to 0.2 at t=1, and is 1.7 at t=0.5.
                double a = Math.PI * i / 6 + age * 0.008, r = 3.0 * (1 - t) + 0.2;
                double y = -0.9 + (2.7 + (i % 3) * 0.2) * t;
                // Size fades in over the first sixth of t and collapses as t to the fourth nears
                // 1. At t=0.5, a block with i%3 of 0 is 0.22*1*0.9375 ≈ 0.206.
                float s = (float)((0.22 + (i % 3) * 0.055) * Math.min(1, t * 6) * (1 - Math.pow(t, 4)));
                pose.pushPose(); pose.translate(Math.cos(a) * r, y, Math.sin(a) * r);
                pose.mulPose(Axis.YP.rotationDegrees((float)(age * 1.7 + i * 30)));
                pose.mulPose(Axis.XP.rotationDegrees((float)(age * 0.8 + i * 18)));
                // The -0.5 shift centres the unit block on the rotation point. Light 0xF000F0
                // renders it at full brightness.
                pose.scale(s, s, s); pose.translate(-0.5, -0.5, -0.5);
                mc.getBlockRenderer().renderSingleBlock((i % 3 == 0 ? Blocks.GILDED_BLACKSTONE : Blocks.DEEPSLATE).defaultBlockState(),
                        pose, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY);
                pose.popPose();
            }
        } else if (scene.summonKind() == 2) {
            var bolt = buffers.getBuffer(RenderType.lightning());
            Matrix4f m = pose.last().pose();
            // Eight bolts of seven segments each climb from y -0.75 to 3.35 while closing in on
            // the axis, with a sine jitter that flickers with age.
            for (int i = 0; i < 8; i++) {
                double a = Math.PI * i / 4 + age * 0.016, r = 2.2 * (1 - t) + 0.4;
                Vec3 last = new Vec3(Math.cos(a) * r, -0.75, Math.sin(a) * r);
                for (int j = 1; j <= 7; j++) {
                    double f = j / 7.0, jitter = Math.sin(age * 0.95 + i * 7 + j * 3) * 0.35;
                    Vec3 next = new Vec3(Math.cos(a) * (r * (1 - f) + jitter), -0.75 + f * 4.1,
                            Math.sin(a) * (r * (1 - f) - jitter));
                    bolt(bolt, m, last, next, 0.022F + (float)t * 0.009F);
                    last = next;
                }
            }
        } else {
            // The rift is lifted above the origin and turned by the camera rotation so the quad
            // faces the viewer.
            pose.translate(0, 4.7, 0); pose.mulPose(mc.gameRenderer.getMainCamera().rotation());
            // The rift grows to full size over the first fifth of t, then narrows to 65% width by
            // t=1. The 6.6 by 10 quad shrinks to about 4.3 wide.
            float grow = (float)Math.min(1, t * 5), close = (float)(1 - 0.35 * t);
            pose.scale(3.3F * grow * close, 5.0F * grow, 1);
            var texture = buffers.getBuffer(RenderType.entityTranslucent(RIFT)); var m = pose.last().pose();
            // The corners go around the square in order, with v flipped so the texture's top lands
            // at y=+1.
            quad(texture, m, -1, -1, 0, 0, 1); quad(texture, m, 1, -1, 0, 1, 1);
            quad(texture, m, 1, 1, 0, 1, 0); quad(texture, m, -1, 1, 0, 0, 0);
        }
        pose.popPose(); buffers.endBatch();
    }

    /**
     * Emits one textured vertex: white at alpha 225, overlay coordinates (0,10), full light 240
     * and a +z normal, as the entityTranslucent format requires.
     */
    private static void quad(VertexConsumer c, Matrix4f m, float x, float y, float z, float u, float v) {
        c.addVertex(m, x, y, z).setColor(255, 255, 255, 225).setUv(u, v).setUv1(0, 10).setUv2(240, 240)
                .setNormal(0, 0, 1);
    }

    private static void bolt(VertexConsumer c, Matrix4f m, Vec3 a, Vec3 b, float radius) {
        bolt(c, m, a, b, radius, false);
    }

    /**
     * Draws a segment as two flat quads, one widened along x and one along z, so it stays visible
     * from most angles. cleansing switches the palette, and the start end is always more
     * transparent than the far end.
     */
    private static void bolt(VertexConsumer c, Matrix4f m, Vec3 a, Vec3 b, float radius, boolean cleansing) {
        for (int side = 0; side < 2; side++) {
            float dx = side == 0 ? radius : 0, dz = side == 1 ? radius : 0;
            c.addVertex(m, (float)a.x - dx, (float)a.y, (float)a.z - dz)
                    .setColor(cleansing ? 94 : 106, 235, cleansing ? 255 : 204, 185);
            c.addVertex(m, (float)b.x - dx, (float)b.y, (float)b.z - dz)
                    .setColor(cleansing ? 255 : 198, 239, cleansing ? 181 : 224, 210);
            c.addVertex(m, (float)b.x + dx, (float)b.y, (float)b.z + dz)
                    .setColor(cleansing ? 255 : 198, 239, cleansing ? 181 : 224, 210);
            c.addVertex(m, (float)a.x + dx, (float)a.y, (float)a.z + dz)
                    .setColor(cleansing ? 94 : 106, 235, cleansing ? 255 : 204, 185);
        }
    }

    private static void awakening(FlookerCutscene scene, Minecraft mc, PoseStack pose,
            MultiBufferSource.BufferSource buffers, double t, double age) {
        if (scene.guardianKind() == 1) {
            for (int i = 0; i < 6; i++) {
                // Each of the six blocks starts 0.055 of t after the previous one and finishes its
                // move 1/1.8 later, and smoothstep eases both ends. For i=2 at t=0.5:
                // (0.5-0.11)*1.8 = 0.702, eased to about 0.787.
                double local = Math.max(0, Math.min(1, (t - i * 0.055) * 1.8));
                local = local * local * (3 - 2 * local);
                double a = Math.PI * i / 3 + age * 0.003;
                double radius = 3.8 - local * 0.7;
                pose.pushPose();
                pose.translate(Math.cos(a) * radius, -0.7 + local * (5.2 + (i % 3) * 0.35),
                        Math.sin(a) * radius);
                pose.mulPose(Axis.YP.rotationDegrees((float)(i * 60 + age * 0.3)));
                // Scale fades in over the first eighth of t and vanishes sharply near t=1 as t to
                // the eighth grows.
                float s = (float)(0.32 * Math.min(1, t * 8) * (1 - Math.pow(t, 8)));
                pose.scale(s, s, s); pose.translate(-0.5, -0.5, -0.5);
                mc.getBlockRenderer().renderSingleBlock((i % 2 == 0 ? Blocks.SMOOTH_QUARTZ : Blocks.RAW_GOLD_BLOCK)
                        .defaultBlockState(), pose, buffers, 0xF000F0, OverlayTexture.NO_OVERLAY);
                pose.popPose();
            }
        } else if (scene.guardianKind() == 2) {
            var bolt = buffers.getBuffer(RenderType.lightning()); var m = pose.last().pose();
            for (int i = 0; i < 6; i++) {
                // Three bolts start on each side at x ±1.7, in lanes at z -1.8, 0 and 1.8.
                double side = i < 3 ? -1.0 : 1.0, lane = ((i % 3) - 1) * 1.8;
                Vec3 source = new Vec3(side * 1.7, 0.1, lane), last = source;
                // Bolt i reaches full length at t = 0.5 + 0.035i. After t=0.6 the target jumps
                // from (0, 2.4, -2) up to (0, 4.7, 0.3).
                double reach = Math.max(0, Math.min(1, t * 2 - i * 0.07));
                for (int j = 1; j <= 8; j++) {
                    double f = (j / 8.0) * reach, jitter = Math.sin(age * 0.65 + i * 5 + j) * 0.1;
                    Vec3 next = source.lerp(new Vec3(0, t > 0.6 ? 4.7 : 2.4, t > 0.6 ? 0.3 : -2), f)
                            .add(jitter, 0, -jitter);
                    bolt(bolt, m, last, next, 0.022F, true); last = next;
                }
            }
        } else {
            var bolt = buffers.getBuffer(RenderType.lightning()); var m = pose.last().pose();
            // One helix point is added per 1/48 of t, each 0.12 higher on a 1.8 radius, so at t=1
            // the 48th point sits at y 6.24. Consecutive points are joined, and each point gets a
            // short vertical tick.
            int points = Math.max(1, (int)(t * 48)); Vec3 last = null;
            for (int i = 0; i < points; i++) {
                double a = i * 0.43 + age * 0.004;
                Vec3 next = new Vec3(Math.cos(a) * 1.8, 0.6 + i * 0.12, Math.sin(a) * 1.8);
                if (last != null) bolt(bolt, m, last, next, 0.012F, true);
                bolt(bolt, m, next.add(0, -0.06, 0), next.add(0, 0.06, 0), 0.05F, true);
                last = next;
            }
            // After t=0.4, a ring centred at y 6.8 is drawn segment by segment, each segment
            // spanning pi/20. At t=1 there are 40 segments, which close the loop.
            if (t > 0.4) for (int i = 0; i < (int)((t - 0.4) / 0.6 * 40); i++) {
                double a = Math.PI * i / 20, b = Math.PI * (i + 1) / 20;
                bolt(bolt, m, new Vec3(Math.sin(a) * 2.2, 6.8 + Math.cos(a) * 2.1, 0.8),
                        new Vec3(Math.sin(b) * 2.2, 6.8 + Math.cos(b) * 2.1, 0.8), 0.025F, true);
            }
        }
    }

    private StarbornSummonEffects() {}
}
