// Stand-in for NeoForge's PacketDistributor: encodes payloads with their codecs now and delivers them on deliver().
package net.neoforged.neoforge.network;

import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private record Packet(PayloadRegistrar.Entry<?> entry, byte[] bytes) {}
    private static final Deque<Packet> QUEUE = new ArrayDeque<>();
    private PacketDistributor() {}

    /**
     * The player argument is ignored; unlike NeoForge, each such payload reaches the local client
     * player at deliver().
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        queue(true, payload);
        for (CustomPacketPayload more : payloads) queue(true, more);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        queue(false, payload);
        for (CustomPacketPayload more : payloads) queue(false, more);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void queue(boolean toClient, CustomPacketPayload payload) {
        PayloadRegistrar.Entry<?> entry = PayloadRegistrar.HANDLERS.get(payload.type().id());
        if (entry == null || entry.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to go to the "
                + (toClient ? "client" : "server"));
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((StreamCodec) entry.codec()).encode(buffer, payload);
        QUEUE.add(new Packet(entry, buffer.toByteArray()));
    }

    /** Decodes and handles every queued payload, including ones queued by the handlers themselves. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void deliver() {
        // Unlike NeoForge, nothing crosses a network: handlers run only when this loop drains the
        // queue.
        while (!QUEUE.isEmpty()) {
            Packet packet = QUEUE.poll();
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(packet.bytes());
            Object payload = ((StreamCodec) packet.entry().codec()).decode(buffer);
            if (buffer.readableBytes() > 0)
                throw new IllegalStateException("Payload " + ((CustomPacketPayload) payload).type().id() + " left "
                    + buffer.readableBytes() + " bytes unread");
            Minecraft mc = Minecraft.getInstance();
            // Unlike NeoForge, server-bound payloads are credited to the first listed player, not
            // the actual sender.
            Player receiver = packet.entry().toClient() ? mc.player
                : mc.getSingleplayerServer().getPlayerList().getPlayers().get(0);
            ((IPayloadHandler) packet.entry().handler()).handle(payload, () -> receiver);
        }
    }

    public static int registeredCount() { return PayloadRegistrar.HANDLERS.size(); }

    /** Drops queued payloads and forgets every registration (for a fresh start). */
    public static void clear() { QUEUE.clear(); PayloadRegistrar.HANDLERS.clear(); }
}
