// Stand-in for Minecraft's ServerGamePacketListenerImpl: a server player's connection, delivering packets to the local client.
package net.minecraft.server.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    public void send(Packet<?> packet) {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null || mc.player == null || !mc.player.getUUID().equals(player.getUUID())) return;
        // Only player-inventory slot updates (container -2) have an effect, applied straight to
        // the local player; every other packet is dropped, while the game sends all of them.
        if (packet instanceof ClientboundContainerSetSlotPacket slot && slot.containerId() == -2)
            mc.player.getInventory().setItem(slot.slot(), slot.item().copy());
    }
}
