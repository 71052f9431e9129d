// Stand-in for NeoForge's IPayloadContext: where a payload arrived (the receiving side's player).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
