// Stand-in for Minecraft's EntityType: an entity kind with its default size.
package net.minecraft.world.entity;

import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<Marker> MARKER = new EntityType<>(0.0F, 0.0F, 0.0F);
    public static final EntityType<Player> PLAYER = new EntityType<>(0.6F, 1.8F, 1.62F);
    final float width, height, eyeHeight;

    public EntityType(float width, float height, float eyeHeight) { this.width = width; this.height = height; this.eyeHeight = eyeHeight; }
}
