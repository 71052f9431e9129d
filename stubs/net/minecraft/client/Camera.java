// Stand-in for Minecraft's Camera: sits at the camera entity's eyes, facing its yaw and pitch.
package net.minecraft.client;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;

public class Camera {
    private final Minecraft minecraft;

    public Camera(Minecraft minecraft) { this.minecraft = minecraft; }

    private Entity entity() {
        Entity e = minecraft.getCameraEntity();
        if (e instanceof LocalPlayer p) p.sync();
        return e;
    }

    /**
     * Always the entity's eyes here; Minecraft's camera interpolates and backs away in third
     * person.
     */
    public Vec3 getPosition() { return entity().getEyePosition(); }

    public Quaternionf rotation() {
        Entity e = entity();
        return new Quaternionf().rotateY((float) Math.toRadians(180.0 - e.getYRot())).rotateX((float) Math.toRadians(-e.getXRot()));
    }
}
