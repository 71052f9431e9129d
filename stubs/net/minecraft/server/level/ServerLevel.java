// Stand-in for Minecraft's ServerLevel: the server's world, with entity joins, particle sends and saved data.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
        dataStorage = new DimensionDataStorage(server.worldDir.resolve("data"));
    }

    public MinecraftServer getServer() { return server; }
    public DimensionDataStorage getDataStorage() { return dataStorage; }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities()) if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    // Posts the join event; a cancelled join leaves the entity out.
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities().add(entity);
        return true;
    }

    /**
     * Nothing is sent and count is only added to the level's particles tally, whereas the game
     * returns how many players the particles went to.
     */
    public int sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles += count;
        return count;
    }
}
