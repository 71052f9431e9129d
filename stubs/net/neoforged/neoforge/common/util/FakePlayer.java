// Stand-in for NeoForge's FakePlayer: a server player with no client (the host never makes one).
package net.neoforged.neoforge.common.util;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer(MinecraftServer server, ServerLevel level, UUID id) { super(server, level, id); }
}
