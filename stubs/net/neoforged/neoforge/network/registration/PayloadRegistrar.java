// Stand-in for NeoForge's PayloadRegistrar: records each payload's codec, handler and direction in one table.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Unlike NeoForge's registrar, this stub has no playBidirectional, configuration-phase or
 * executesOn methods, and all registrars share one static table.
 */
public class PayloadRegistrar {
    public record Entry<T extends CustomPacketPayload>(boolean toClient,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {}
    public static final Map<ResourceLocation, Entry<?>> HANDLERS = new LinkedHashMap<>();
    public PayloadRegistrar(String version) {} // both sides are this build, so versions always match

    public <T extends CustomPacketPayload> PayloadRegistrar playToClient(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry<>(true, codec, handler));
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        return add(type, new Entry<>(false, codec, handler));
    }

    private PayloadRegistrar add(CustomPacketPayload.Type<?> type, Entry<?> entry) {
        if (HANDLERS.putIfAbsent(type.id(), entry) != null) throw new IllegalStateException("Payload registered twice: " + type.id());
        return this;
    }
}
