/*
 * Declares the mod's three custom payloads and routes them. AltarResult and SceneState go server
 * to client and are handed to replaceable static consumers that default to doing nothing.
 * SceneAction goes client to server and is sent to the active guardian summoning if there is one,
 * otherwise to the attunement scene. send and scene skip fake players. send attaches a six-tag
 * party snapshot only for SUCCESS and REFRESH, and the decoder accepts only 0 or 6 tags.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class FlookerNetwork {
    /**
     * Values for AltarResult.kind.
     */
    public static final int ERROR = 0, BEGIN = 1, SUCCESS = 2, REFRESH = 3;
    /**
     * Client setup replaces these; until then, and on a dedicated server, received payloads are
     * dropped.
     */
    public static Consumer<AltarResult> clientHandler = payload -> {};
    public static Consumer<SceneState> sceneHandler = payload -> {};

    public static void register(RegisterPayloadHandlersEvent event) {
        // The version string given to the registrar for all three payloads.
        PayloadRegistrar registrar = event.registrar("6");
        registrar.playToClient(AltarResult.TYPE, AltarResult.CODEC,
                (payload, context) -> clientHandler.accept(payload));
        registrar.playToClient(SceneState.TYPE, SceneState.CODEC,
                (payload, context) -> sceneHandler.accept(payload));
        registrar.playToServer(SceneAction.TYPE, SceneAction.CODEC,
                (payload, context) -> {
                    if (context.player() instanceof ServerPlayer player) {
                        // A running summoning takes precedence, so actions reach at most one of
                        // the two handlers.
                        if (StarbornSummoning.active(player)) {
                            StarbornSummoning.action(player, payload.ritual(), payload.action());
                        } else {
                            FlookerScenes.action(player, payload.ritual(), payload.action());
                        }
                    }
                });
    }

    public static void scene(ServerPlayer player, SceneState state) {
        // Fake players have no network connection, so nothing is sent to them.
        if (!(player instanceof FakePlayer)) PacketDistributor.sendToPlayer(player, state);
    }

    public static void send(ServerPlayer player, FlookerAltarMenu menu, int kind, int slot, String message) {
        if (player instanceof FakePlayer) return;
        List<CompoundTag> party = new ArrayList<>();
        // Only results that change the party carry a fresh snapshot
        if (kind == SUCCESS || kind == REFRESH) {
            // An empty tag fills each null slot so indices still match party slots, giving exactly
            // six entries.
            for (Pokemon pokemon : menu.party) {
                party.add(pokemon == null ? new CompoundTag()
                        : pokemon.saveToNBT(player.registryAccess(), new CompoundTag()));
            }
        }
        PacketDistributor.sendToPlayer(player, new AltarResult(menu.containerId, kind, slot, message, party));
    }

    public record AltarResult(int container, int kind, int slot, String message, List<CompoundTag> party) implements CustomPacketPayload {
        public static final Type<AltarResult> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("flookerstar", "altar_result"));
        public static final StreamCodec<RegistryFriendlyByteBuf, AltarResult> CODEC = StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeVarInt(value.container);
                    buffer.writeVarInt(value.kind);
                    // A fixed int keeps the -1 used for results not tied to a slot.
                    buffer.writeInt(value.slot);
                    // Messages longer than 256 characters fail to encode.
                    buffer.writeUtf(value.message, 256);
                    buffer.writeVarInt(value.party.size());
                    for (CompoundTag tag : value.party) buffer.writeNbt(tag);
                }, buffer -> {
                    int container = buffer.readVarInt(), kind = buffer.readVarInt(), slot = buffer.readInt();
                    String message = buffer.readUtf(256);
                    int partySize = buffer.readVarInt();
                    // Rejects any count other than none or a full party, matching what send
                    // produces.
                    if (partySize != 0 && partySize != 6) throw new IllegalArgumentException("Invalid altar party snapshot");
                    List<CompoundTag> party = new ArrayList<>();
                    for (int slotIndex = 0; slotIndex < partySize; slotIndex++) {
                        CompoundTag tag = buffer.readNbt();
                        party.add(tag == null ? new CompoundTag() : tag);
                    }
                    return new AltarResult(container, kind, slot, message, party);
                });
        @Override public Type<AltarResult> type() { return TYPE; }
    }
    /**
     * Scene kinds carried in SceneState.kind, and the action codes a client sends in SceneAction.
     */
    public static final int SCENE_BEGIN = 0, SCENE_REVEAL = 1, SCENE_END = 2, SCENE_CANCEL = 3, SCENE_PROGRESS = 4;
    public static final int CANCEL = 0, SKIP = 1;
    public record SceneState(UUID ritual, int kind, int entity, UUID entityUuid,
                             Vec3 origin, float heading, boolean radiant, int age, String name, String message,
                             int summon) implements CustomPacketPayload {
        public static final Type<SceneState> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("flookerstar", "scene_state"));
        /**
         * The field order here must match the decoder below; name is capped at 128 characters and
         * message at 256.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SceneState> CODEC = StreamCodec.of(
                (buffer, value) -> {
                    buffer.writeUUID(value.ritual); buffer.writeVarInt(value.kind); buffer.writeVarInt(value.entity);
                    buffer.writeUUID(value.entityUuid); buffer.writeDouble(value.origin.x); buffer.writeDouble(value.origin.y);
                    buffer.writeDouble(value.origin.z); buffer.writeFloat(value.heading); buffer.writeBoolean(value.radiant);
                    buffer.writeVarInt(value.age); buffer.writeUtf(value.name, 128); buffer.writeUtf(value.message, 256);
                    buffer.writeVarInt(value.summon);
                },
                buffer -> new SceneState(buffer.readUUID(), buffer.readVarInt(), buffer.readVarInt(),
                        buffer.readUUID(), new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble()),
                        buffer.readFloat(), buffer.readBoolean(), buffer.readVarInt(), buffer.readUtf(128), buffer.readUtf(256), buffer.readVarInt()));

        /**
         * Convenience form for scenes that are not summonings, with summon set to 0.
         */
        public SceneState(UUID ritual, int kind, int entity, UUID entityUuid,
                          Vec3 origin, float heading, boolean radiant, int age, String name, String message) {
            this(ritual, kind, entity, entityUuid, origin, heading, radiant, age, name, message, 0);
        }

        @Override public Type<SceneState> type() { return TYPE; }
    }
    public record SceneAction(UUID ritual, int action) implements CustomPacketPayload {
        public static final Type<SceneAction> TYPE = new Type<>(
                ResourceLocation.fromNamespaceAndPath("flookerstar", "scene_action"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SceneAction> CODEC = StreamCodec.of(
                (buffer, value) -> { buffer.writeUUID(value.ritual); buffer.writeVarInt(value.action); },
                buffer -> new SceneAction(buffer.readUUID(), buffer.readVarInt()));
        @Override public Type<SceneAction> type() { return TYPE; }
    }

    private FlookerNetwork() {
    }
}
