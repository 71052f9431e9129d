// Stand-in for Minecraft's AbstractContainerMenu: a container id, a type and synced data slots.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int containerId;
    public final List<DataSlot> dataSlots = new ArrayList<>();
    private final MenuType<?> type;

    protected AbstractContainerMenu(MenuType<?> type, int containerId) { this.type = type; this.containerId = containerId; }

    public MenuType<?> getType() { return type; }

    protected DataSlot addDataSlot(DataSlot slot) { dataSlots.add(slot); return slot; }

    // Receiving end of the sync: values travel as 16-bit shorts, as in the game's packet.
    public void setData(int index, int value) { dataSlots.get(index).set((short) value); }

    // The host copies data slots to the client after each tick; nothing more to push here.
    public void broadcastChanges() {}

    public abstract boolean stillValid(Player player);
    public abstract ItemStack quickMoveStack(Player player, int slot);
    public boolean clickMenuButton(Player player, int id) { return false; }
    public void removed(Player player) {}
}
