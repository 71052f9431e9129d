// Stand-in for Minecraft's Pack: only its placement in the pack list.
package net.minecraft.server.packs.repository;

public class Pack {
    public enum Position { TOP, BOTTOM }
}
