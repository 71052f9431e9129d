// Stand-in for Minecraft's Inventory: a player's 36 slots, the first 9 the hotbar.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.item.ItemStack;

public class Inventory {
    public final Player player;
    public int selected;
    private final ItemStack[] items = new ItemStack[36];

    public Inventory(Player player) { this.player = player; Arrays.fill(items, ItemStack.EMPTY); }

    /**
     * Returns 36, whereas the game's inventory also counts its armour and off-hand slots, 41 in
     * all.
     */
    public int getContainerSize() { return items.length; }
    public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }
    public ItemStack getSelected() { return selected >= 0 && selected < 9 ? items[selected] : ItemStack.EMPTY; }
    public void setChanged() {}

    // Tops up stacks of the same item (to 64), then fills empty slots; shrinks the given stack by what fit.
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack held = items[i];
            // Only the item is compared, not its components, and the selected slot is not tried
            // first as it is in the game.
            if (held.isEmpty() || held.getItem() != stack.getItem()) continue;
            int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
            if (moved > 0) { held.grow(moved); stack.shrink(moved); }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (!items[i].isEmpty()) continue;
            ItemStack put = stack.copy();
            put.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
            items[i] = put;
            stack.shrink(put.getCount());
        }
        return stack.isEmpty();
    }
}
