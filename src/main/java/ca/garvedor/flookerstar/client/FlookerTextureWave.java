package ca.garvedor.flookerstar.client;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Matrix4f;

/**
 * The texture wave of the cutscene: a band of starlight that rises over the subject as the charge
 * fills, drawn through the flookerstar:texture_wave core shader.
 */
public final class FlookerTextureWave {
    private static ShaderInstance shader;

    public static void registerShaders(RegisterShadersEvent event) {
        try {
            event.registerShader(new ShaderInstance(event.getResourceProvider(),
                    ResourceLocation.fromNamespaceAndPath("flookerstar", "texture_wave"),
                    DefaultVertexFormat.POSITION_COLOR), loaded -> shader = loaded);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void render(RenderLivingEvent.Post<?, ?> event) {
        if (shader == null || !(event.getEntity() instanceof PokemonEntity entity)) return;
        // -1 means this entity is not the subject of a running cutscene.
        double progress = FlookerCutscene.textureProgress(entity, event.getPartialTick());
        if (progress < 0.0) return;
        FlookerCutscene.holdForRender(entity);
        // Gold toward a radiant target, mint otherwise: the colours of FlookerCutscene.
        boolean radiant = FlookerCutscene.radiantTarget();
        shader.safeGetUniform("Progress").set((float) progress);
        shader.safeGetUniform("WaveColor").set(radiant ? 1.00F : 0.28F, radiant ? 0.78F : 0.96F,
                radiant ? 0.28F : 0.73F, 0.75F);
        // The band is a quarter of the entity's height and climbs from its feet to its top.
        float half = entity.getBbWidth() * 0.55F + 0.05F, height = entity.getBbHeight();
        float bottom = (float) (height * 0.75 * progress), top = bottom + height * 0.25F;
        Matrix4f m = event.getPoseStack().last().pose();
        BufferBuilder band = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_COLOR);
        float[][] corners = {{-half, -half}, {half, -half}, {half, half}, {-half, half}};
        for (int side = 0; side < 4; side++) {
            float[] a = corners[side], b = corners[(side + 1) % 4];
            band.addVertex(m, a[0], bottom, a[1]).setColor(255, 255, 255, 0);
            band.addVertex(m, b[0], bottom, b[1]).setColor(255, 255, 255, 0);
            band.addVertex(m, b[0], top, b[1]).setColor(255, 255, 255, 255);
            band.addVertex(m, a[0], top, a[1]).setColor(255, 255, 255, 255);
        }
        RenderSystem.setShader(() -> shader);
        BufferUploader.drawWithShader(band.build());
    }

    /** Called when a cutscene is restored: the shader draws nothing until render sets it again. */
    public static void reset() {
        if (shader != null) shader.safeGetUniform("Progress").set(-1.0F);
    }

    private FlookerTextureWave() {}
}
