// Stand-in for Minecraft's PathNavigation: a mob's path follower; the stand-in's mobs never walk, so stopping is all there is.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    public void stop() {}
}
