// Stand-in for Minecraft's MinecraftServer: one overworld, its players and its saved data.
package net.minecraft.server;

import java.nio.file.Path;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

public class MinecraftServer {
    /** Host: the world folder; saved data lives in its data/ folder. */
    public final Path worldDir;
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld;

    public MinecraftServer(Path worldDir) { this.worldDir = worldDir; overworld = new ServerLevel(this); }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public RegistryAccess registryAccess() { return RegistryAccess.EMPTY; }

    // Host: the stopping event, then the world's saved data is written.
    public void stop() {
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
        overworld.getDataStorage().save();
    }
}
