/*
 * Builds the altar screen's container on both sides and drives attunement and guardian summoning
 * from its buttons. On the server, the constructor reads the live party and the held item. The
 * client rebuilds the same state from the extra data that open writes: altar position, six
 * optional Pokemon snapshots, then the guardian kind. Six standalone data slots carry payment,
 * phase, progress, collection and star-block totals to the client, and broadcastChanges recomputes
 * payment each sync. Button 6 refreshes the party, button 7 starts a guardian summoning, and
 * buttons 0 to 5 start an attunement scene for that party slot.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class FlookerAltarMenu extends AbstractContainerMenu {
    public static final int CHARGE_TICKS = 160;
    /**
     * On the server refresh fills this from the live party store; on the client it is decoded from
     * the opening buffer. Empty slots stay null.
     */
    public final Pokemon[] party = new Pokemon[6];
    /**
     * Party UUIDs as of the last refresh. clickMenuButton passes them to the attunement check, so
     * a slot whose Pokemon was swapped since is refused with a "party changed" message.
     */
    private final UUID[] bindings = new UUID[6];
    public final BlockPos altar;
    private final Player owner;
    private final ResourceKey<Level> dimension;
    /**
     * Mode is 0, 1 or 2 for the payment kind in the main hand, and count is that stack's size;
     * updatePayment rewrites both on every server sync.
     */
    private final DataSlot mode = DataSlot.standalone(), count = DataSlot.standalone();
    /**
     * Set to 1 once a scene or summoning has started; while it is 1 every button is refused.
     */
    private final DataSlot phase = DataSlot.standalone();
    private final DataSlot progress = DataSlot.standalone();
    private final DataSlot collection = DataSlot.standalone();
    /**
     * Total star blocks across the inventory, capped so the synced value stays within a short.
     */
    private final DataSlot starBlocks = DataSlot.standalone();
    /**
     * Zero when the main hand held no guardian offering when the menu opened; guardian() maps it
     * back to a value.
     */
    private int guardianKind;

    /**
     * Client-side constructor; it must read fields in exactly the order open writes them. It
     * delegates first, but the delegate skips refresh on the client, and then guardianKind from
     * the client's own hand is overwritten with the server's value.
     */
    public FlookerAltarMenu(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
        this(id, inventory, buffer.readBlockPos());
        for (int slot = 0; slot < 6; slot++) {
            if (buffer.readBoolean()) {
                CompoundTag data = buffer.readNbt();
                // A present flag with a null tag leaves the slot null.
                if (data != null) party[slot] = new Pokemon().loadFromNBT(inventory.player.registryAccess(), data);
            }
        }
        guardianKind = buffer.readVarInt();
    }

    public FlookerAltarMenu(int id, Inventory inventory, BlockPos pos) {
        super(FlookerStar.ALTAR_MENU.get(), id);
        owner = inventory.player;
        dimension = owner.level().dimension();
        // Stores an immutable copy, so later changes to a mutable position passed in cannot move
        // the altar this menu checks.
        altar = pos.immutable();
        StarbornSummoning.Guardian held = StarbornSummoning.offering(owner.getMainHandItem());
        guardianKind = held == null ? 0 : held.kind;
        // Data slots are matched between sides by the order they are added, so both constructors
        // must keep this order.
        addDataSlot(mode);
        addDataSlot(count);
        addDataSlot(phase);
        addDataSlot(progress);
        addDataSlot(collection);
        addDataSlot(starBlocks);
        // Only the server fills party, bindings and the synced counts here.
        if (owner instanceof ServerPlayer server) refresh(server);
    }

    /**
     * The buffer lambda runs on the server and writes the extra data the client constructor reads
     * back. The order must stay position, then per slot a presence flag and NBT, then guardian
     * kind.
     */
    public static void open(ServerPlayer player, BlockPos pos) {
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new FlookerAltarMenu(id, inv, pos),
                Component.literal("Flooker Resonance")), buffer -> {
            buffer.writeBlockPos(pos);
            PlayerPartyStore members = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (int slot = 0; slot < 6; slot++) {
                Pokemon pokemon = members.get(slot);
                // A boolean flag lets an empty slot cost one byte instead of a tag.
                buffer.writeBoolean(pokemon != null);
                if (pokemon != null) {
                    buffer.writeNbt(pokemon.saveToNBT(player.registryAccess(), new CompoundTag()));
                }
            }
            StarbornSummoning.Guardian held = StarbornSummoning.offering(player.getMainHandItem());
            buffer.writeVarInt(held == null ? 0 : held.kind);
        });
    }

    private void refresh(ServerPlayer player) {
        PlayerPartyStore members = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int slot = 0; slot < 6; slot++) {
            party[slot] = members.get(slot);
            bindings[slot] = party[slot] == null ? null : party[slot].getUuid();
        }
        // Synced as the number of unlocked entries in this player's saved collection.
        collection.set(FlookerRules.unlockedCount(FlookerCollection.get(player.server).entries(player.getUUID())));
        updatePayment();
    }

    private void updatePayment() {
        ItemStack held = owner.getMainHandItem();
        // 2 = star block in hand, 1 = star in hand, 0 = no payment
        mode.set(held.is(FlookerStar.STAR_BLOCK_ITEM.get()) ? 2 : held.is(FlookerStar.STAR.get()) ? 1 : 0);
        count.set(held.getCount());
        int stored = 0;
        // Scans every inventory slot, so stacks of 64 and 10 give 74.
        for (int slot = 0; slot < owner.getInventory().getContainerSize(); slot++) {
            ItemStack stack = owner.getInventory().getItem(slot);
            if (stack.is(FlookerStar.STAR_BLOCK_ITEM.get())) stored += stack.getCount();
        }
        starBlocks.set(Math.min(Short.MAX_VALUE, stored));
    }

    public int mode() { return mode.get(); }
    public int count() { return count.get(); }
    public int phase() { return phase.get(); }
    public int progress() { return progress.get(); }
    public int collection() { return collection.get(); }
    public int starBlocks() { return starBlocks.get(); }
    /**
     * Linear search over all Guardian values; returns null when no value has this kind, which
     * turns button 7 into a no-op.
     */
    public StarbornSummoning.Guardian guardian() {
        for (StarbornSummoning.Guardian value : StarbornSummoning.Guardian.values()) {
            if (value.kind == guardianKind) return value;
        }
        return null;
    }

    @Override
    public boolean stillValid(Player player) {
        if (player != owner) return false;
        if (player.level().isClientSide) return true;
        return player.isAlive() && player.level().dimension().equals(dimension)
                && player.level().getBlockState(altar).is(FlookerStar.ALTAR.get())
                && player.distanceToSqr(altar.getX() + 0.5D, altar.getY() + 0.5D, altar.getZ() + 0.5D) <= 36.0D;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int slot) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Refuses clicks from the client side, from other players, from an invalid menu, while
        // phase is 1, or while a scene is already running for the player.
        if (!(player instanceof ServerPlayer server) || player != owner || !stillValid(player)
                || phase.get() == 1 || FlookerScenes.active(server)) return false;
        // Re-reads party and payment, clears phase and progress, and sends the fresh party
        // snapshot with the REFRESH result.
        if (id == 6) {
            refresh(server);
            phase.set(0);
            progress.set(0);
            FlookerNetwork.send(server, this, FlookerNetwork.REFRESH, -1, "Party refreshed.");
            return true;
        }
        // Uses the guardian captured when the menu opened, not the current hand;
        // StarbornSummoning.begin reports failure as a message.
        if (id == 7 && guardian() != null) {
            String failure = StarbornSummoning.begin(server, altar, guardian());
            if (failure != null) {
                FlookerNetwork.send(server, this, FlookerNetwork.ERROR, -1, failure);
                return false;
            }
            phase.set(1);
            return true;
        }
        // Remaining ids select party slots 0 to 5; a null binding means the slot was empty at the
        // last refresh.
        if (id < 0 || id > 5 || bindings[id] == null) return false;
        // requireAltar is false because stillValid has already checked the altar block and
        // distance.
        String failure = FlookerAttunement.rejection(server, id, bindings[id], false);
        if (failure != null) {
            FlookerNetwork.send(server, this, FlookerNetwork.ERROR, id, failure);
            return false;
        }
        // Phase is raised before the scene starts and dropped back to 0 if begin returns a failure
        // message.
        phase.set(1);
        String beginFailure = FlookerScenes.begin(server, altar, id, party[id]);
        if (beginFailure != null) {
            phase.set(0);
            FlookerNetwork.send(server, this, FlookerNetwork.ERROR, id, beginFailure);
            return false;
        }
        return true;
    }

    @Override
    public void broadcastChanges() {
        // Recomputing on the server before each broadcast sends hand and inventory changes to the
        // open screen.
        if (owner instanceof ServerPlayer) updatePayment();
        super.broadcastChanges();
    }
}
