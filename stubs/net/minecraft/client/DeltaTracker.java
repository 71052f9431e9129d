// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn.
package net.minecraft.client;

public class DeltaTracker {
    private final float partialTick;
    public DeltaTracker(float partialTick) { this.partialTick = partialTick; }
    public float getGameTimeDeltaPartialTick(boolean runsNormally) { return partialTick; }
}
