// Stand-in for Minecraft's GameRenderer: owns the main camera.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

public class GameRenderer {
    private final Camera mainCamera;

    public GameRenderer(Minecraft minecraft) { mainCamera = new Camera(minecraft); }

    public Camera getMainCamera() { return mainCamera; }
}
