// Stand-in for Minecraft's RenderType: a named render layer, used as a buffer key.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record RenderType(String name) {
    public static RenderType solid() { return new RenderType("solid"); }
    public static RenderType lightning() { return new RenderType("lightning"); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return new RenderType("entity_translucent[" + texture + "]"); }
}
