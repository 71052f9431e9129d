package ca.garvedor.flookerstar;

import net.minecraft.world.entity.LivingEntity;

/** Keeps a scene's subject turned to the scene heading. */
public final class FlookerSceneFacing {
    /**
     * Sets yaw, body yaw and head yaw, and their previous-tick values, so the renderer has nothing
     * to interpolate away from the heading.
     */
    public static void hold(LivingEntity entity, float heading) {
        entity.setYRot(heading);
        entity.yRotO = heading;
        entity.yBodyRot = heading;
        entity.yBodyRotO = heading;
        entity.yHeadRot = heading;
        entity.yHeadRotO = heading;
    }

    private FlookerSceneFacing() {}
}
