// Stand-in for Minecraft's LocalPlayer: the client's copy of the server player, with its own inventory.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getUUID());
        this.serverPlayer = serverPlayer;
        Inventory from = serverPlayer.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) getInventory().setItem(i, from.getItem(i).copy());
        sync();
    }

    // host: takes the server player's position, rotation and held slot (what movement packets would carry).
    public void sync() {
        setPos(serverPlayer.position());
        setYRot(serverPlayer.getYRot());
        setXRot(serverPlayer.getXRot());
        setOldPosAndRot();
        getInventory().selected = serverPlayer.getInventory().selected;
    }

    @Override public void closeContainer() {
        serverPlayer.doCloseContainer();
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof AbstractContainerScreen) mc.setScreen(null);
        containerMenu = inventoryMenu;
    }
}
