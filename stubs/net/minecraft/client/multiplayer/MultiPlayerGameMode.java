// Stand-in for Minecraft's MultiPlayerGameMode: menu button clicks go straight to the server player's menu.
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    private final ServerPlayer serverPlayer;

    public MultiPlayerGameMode(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = serverPlayer.containerMenu;
        if (menu.containerId != containerId || !menu.stillValid(serverPlayer)) return;
        menu.clickMenuButton(serverPlayer, buttonId);
        menu.broadcastChanges();
    }
}
