// Stand-in for Minecraft's Level: a flat world (stone up to y = 63), its entities, ray casts, sounds and particles.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("dimension")), ResourceLocation.withDefaultNamespace("overworld"));
    /** Host: one line per sound played, "<sound id> at <x> <y> <z>". */
    public static final List<String> SOUNDS = new ArrayList<>();
    /** Host: particles spawned so far. */
    public static int particles;

    public final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide) { this.isClientSide = isClientSide; }

    public ResourceKey<Level> dimension() { return OVERWORLD; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos);
        return set != null ? set : (pos.getY() <= 63 ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * Always true, with no neighbour updates, unlike Minecraft, which gives false for an unchanged
     * state.
     */
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { blocks.put(pos.immutable(), state); return true; }

    public List<Entity> entities() { return entities; }

    public Entity getEntity(int id) {
        for (Entity entity : entities()) if (entity.getId() == id) return entity;
        return null;
    }

    // Walks the ray block by block (3D DDA) and stops in the first block that is not air.
    public BlockHitResult clip(ClipContext context) {
        Vec3 a = context.getFrom(), b = context.getTo();
        double[] d = {b.x - a.x, b.y - a.y, b.z - a.z}, start = {a.x, a.y, a.z};
        int[] cell = new int[3], step = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(start[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0 / d[i]);
            next[i] = step[i] == 0 ? Double.POSITIVE_INFINITY
                    : (step[i] > 0 ? cell[i] + 1 - start[i] : start[i] - cell[i]) * delta[i];
        }
        double t = 0.0;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            // Any non-air block stops the ray whatever its shape, unlike Minecraft's clip, which
            // tests real shapes.
            if (!getBlockState(pos).isAir()) return new BlockHitResult(a.add(d[0] * t, d[1] * t, d[2] * t), pos);
            int axis = next[0] < next[1] ? (next[0] < next[2] ? 0 : 2) : (next[1] < next[2] ? 1 : 2);
            t = next[axis];
            next[axis] += delta[axis];
            cell[axis] += step[axis];
        }
        return BlockHitResult.miss(b, BlockPos.containing(b));
    }

    // True when the entity's box overlaps no solid block.
    public boolean noCollision(Entity entity) {
        AABB box = entity.getBoundingBox();
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++)
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++)
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++)
                    if (!getBlockState(new BlockPos(x, y, z)).isAir()) return false;
        return true;
    }

    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Volume, pitch and source are ignored, and the given player is not left out as in
        // Minecraft.
        SOUNDS.add(sound.getLocation() + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    /**
     * Counted on both sides here; in Minecraft only the client level shows particles.
     */
    public void addParticle(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) { particles++; }
}
