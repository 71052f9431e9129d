// Stand-in for Minecraft's LivingEntity: an entity with body and head rotation and a hurt timer.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    public int hurtTime;

    protected LivingEntity(EntityType<?> type, Level level) { super(type, level); }
}
