// Stand-in for Minecraft's Player: a survival player with an inventory, menus and chat output.
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.ChatFormatting;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    /**
     * This menu has no slots and no menu type, unlike the game's inventory menu with its crafting,
     * armour, inventory and off-hand slots.
     */
    public final AbstractContainerMenu inventoryMenu = new AbstractContainerMenu(null, 0) {
        @Override public boolean stillValid(Player player) { return true; }
        @Override public ItemStack quickMoveStack(Player player, int slot) { return ItemStack.EMPTY; }
    };
    public AbstractContainerMenu containerMenu = inventoryMenu;

    public Player(Level level, UUID uuid) { super(EntityType.PLAYER, level); setUUID(uuid); }

    public Inventory getInventory() { return inventory; }
    public ItemStack getMainHandItem() { return inventory.getSelected(); }
    // The stand-in's players hold nothing in the off hand.
    public boolean hasInfiniteMaterials() { return false; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }
    public void closeContainer() { containerMenu = inventoryMenu; }

    /**
     * Prints to standard output, adding the colour name, instead of sending the message to a
     * client's chat as a server player does in the game.
     */
    public void sendSystemMessage(Component message) {
        ChatFormatting color = message.getStyle().getColor();
        System.out.println("[chat] " + message.getString() + (color == null ? "" : " (" + color.getName() + ")"));
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }
}
