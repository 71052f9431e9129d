// Stand-in for Minecraft's ServerPlayer: the server side of the player, opening menus on the local client.
package net.minecraft.server.level;

import java.util.UUID;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    private int containerCounter;

    public ServerPlayer(MinecraftServer server, ServerLevel level, UUID uuid) { super(level, uuid); this.server = server; }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return;
        containerMenu = menu;
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        extraData.accept(buffer);
        if (client() == null) return;
        MenuScreens.open(menu.getType(), containerCounter, provider.getDisplayName(), new RegistryFriendlyByteBuf(buffer.toByteArray()));
        // The game sends all of a new menu's data along with the opening.
        syncMenuData();
    }

    // Host: copies the open menu's data slots to the client's copy of it, by index.
    public void syncMenuData() {
        LocalPlayer client = client();
        if (client == null || client.containerMenu.containerId != containerMenu.containerId) return;
        for (int i = 0; i < containerMenu.dataSlots.size(); i++) client.containerMenu.setData(i, containerMenu.dataSlots.get(i).get());
    }

    @Override
    public void closeContainer() {
        doCloseContainer();
        LocalPlayer client = client();
        if (client != null) client.clientSideCloseContainer();
    }

    // Host: the server half of closing (LocalPlayer.closeContainer calls it).
    public void doCloseContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    private LocalPlayer client() {
        Minecraft mc = Minecraft.getInstance();
        return mc == null || mc.player == null || !mc.player.getUUID().equals(getUUID()) ? null : mc.player;
    }
}
