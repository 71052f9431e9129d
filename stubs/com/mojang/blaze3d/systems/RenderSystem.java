// Stand-in for Blaze3D's RenderSystem: the render state the mod sets (depth test, current shader).
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static boolean depthTest = true;
    private static ShaderInstance shader;

    public static void disableDepthTest() { depthTest = false; }
    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }
    public static ShaderInstance getShader() { return shader; }

    private RenderSystem() {}
}
