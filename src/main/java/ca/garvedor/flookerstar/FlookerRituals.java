/*
 * Runs server-side particle and sound effects that circle a Pokemon during a ritual, kept per
 * level in a weakly keyed map of lists. begin registers an effect and returns its id, complete
 * switches it to a finishing burst whose rings widen, and cancel drops it. tick, driven by the
 * level post-tick event, ages each effect, draws it and discards it once its age passes 220.
 * Effects follow the Pokemon's loaded entity and fall back to the altar point when the entity
 * cannot be found.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.joml.Vector3f;

public final class FlookerRituals {
    /**
     * Keyed weakly by level, so a level object no longer referenced elsewhere is not pinned here;
     * tick removes a level's entry once its list empties.
     */
    private static final Map<ServerLevel, List<Ritual>> ACTIVE = new WeakHashMap<>();
    private static final DustParticleOptions MINT = new DustParticleOptions(new Vector3f(0.28F, 0.96F, 0.73F), 0.8F);
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.28F), 0.8F);
    private static final DustParticleOptions VIOLET = new DustParticleOptions(new Vector3f(0.57F, 0.35F, 0.95F), 0.65F);

    /**
     * One running effect: age counts ticks, and complete marks the finishing phase in which the
     * rings widen.
     */
    private static final class Ritual {
        final UUID id = UUID.randomUUID();
        final UUID entity;
        final Vec3 origin;
        final boolean radiant;
        int age;
        boolean complete;

        Ritual(Pokemon pokemon, Vec3 origin, boolean radiant) {
            // Only the entity's UUID is kept, so center looks the entity up again each time; a
            // Pokemon with no entity yields null and the effect stays at origin.
            this.entity = pokemon.getEntity() == null ? null : pokemon.getEntity().getUUID();
            this.origin = origin;
            this.radiant = radiant;
        }
    }

    public static UUID begin(ServerPlayer player, Pokemon pokemon, BlockPos altar, boolean radiant) {
        ServerLevel level = player.serverLevel();
        // The anchor is one block above the bottom centre of the altar block, which is on top of
        // it.
        Ritual ritual = new Ritual(pokemon, Vec3.atBottomCenterOf(altar).add(0.0, 1.0, 0.0), radiant);
        ACTIVE.computeIfAbsent(level, ignored -> new ArrayList<>()).add(ritual);
        level.playSound(null, BlockPos.containing(center(level, ritual)), SoundEvents.BEACON_ACTIVATE,
                SoundSource.PLAYERS, 0.5F, radiant ? 1.15F : 1.45F);
        return ritual.id;
    }

    /**
     * Marks the matching effect finished and plays its burst once; an unknown or null id does
     * nothing. Setting age to 160 leaves exactly 60 more ticks before tick drops it past 220, and
     * makes the radius growth (age - 160) * 0.035 start from zero.
     */
    public static void complete(ServerLevel level, UUID id) {
        if (id == null) return;
        for (Ritual ritual : ACTIVE.getOrDefault(level, List.of())) if (ritual.id.equals(id)) {
            ritual.complete = true;
            ritual.age = 160;
            Vec3 c = center(level, ritual);
            level.sendParticles(ParticleTypes.END_ROD, c.x, c.y + 0.8, c.z, ritual.radiant ? 22 : 12, 0.45, 0.65, 0.45, 0.045);
            level.playSound(null, BlockPos.containing(c), SoundEvents.UI_TOAST_CHALLENGE_COMPLETE,
                    SoundSource.PLAYERS, 0.55F, ritual.radiant ? 1.3F : 1.0F);
            level.playSound(null, BlockPos.containing(c), SoundEvents.AMETHYST_BLOCK_CHIME,
                    SoundSource.PLAYERS, 0.6F, ritual.radiant ? 1.6F : 1.2F);
        }
    }

    /**
     * Starts an effect at the player's own block and finishes it at once, so only the 60-tick
     * finishing phase is seen.
     */
    public static void celebrate(ServerPlayer player, Pokemon pokemon, boolean radiant) {
        UUID id = begin(player, pokemon, player.blockPosition(), radiant);
        complete(player.serverLevel(), id);
    }

    public static void cancel(ServerLevel level, UUID id) {
        // An absent level or an unknown id changes nothing; a list emptied here is cleaned up by
        // the next tick.
        ACTIVE.getOrDefault(level, new ArrayList<>()).removeIf(ritual -> ritual.id.equals(id));
    }

    private static Vec3 center(ServerLevel level, Ritual ritual) {
        Entity entity = ritual.entity == null ? null : level.getEntity(ritual.entity);
        return entity == null ? ritual.origin : entity.position();
    }

    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        List<Ritual> rituals = ACTIVE.get(level);
        if (rituals == null) return;
        Iterator<Ritual> iterator = rituals.iterator();
        while (iterator.hasNext()) {
            Ritual ritual = iterator.next();
            // Age is bumped before the check, so an effect that is never completed is removed on
            // its 221st tick, and a completed one 60 ticks after complete.
            if (++ritual.age > 220) {
                iterator.remove();
                continue;
            }
            Vec3 base = center(level, ritual);
            Entity entity = ritual.entity == null ? null : level.getEntity(ritual.entity);
            // Ring height is the entity's box height plus 0.3, clamped to 1.65..4.5, so a 2.0-high
            // entity gives 2.3. Ring radius is 0.65 of the box width, clamped to 0.65..2.5, so a
            // 2.0-wide entity gives 1.3.
            double height = entity == null ? 1.65 : Math.max(1.65, Math.min(4.5, entity.getBbHeight() + 0.3));
            double body = entity == null ? 0.65 : Math.max(0.65, Math.min(2.5, entity.getBbWidth() * 0.65));
            double phase = ritual.age * 0.43;
            // After complete the radius grows by 0.035 per tick, reaching body + 2.1 at age 220.
            double radius = body + (ritual.complete ? (ritual.age - 160) * 0.035 : 0.0);
            int rings = ritual.radiant ? 3 : 2;
            for (int ring = 0; ring < rings; ring++) {
                // Rings are spaced evenly around the circle, opposite each other for two and 120
                // degrees apart for three, and all spin 0.43 radians per tick.
                double angle = phase + ring * Math.PI * 2.0 / rings;
                // Each particle climbs from 0.15 toward 0.15 + height over a 24-tick cycle, then
                // restarts at the bottom.
                double y = 0.15 + ritual.age % 24 / 24.0 * height;
                // Ring order picks the colour, so VIOLET appears only on the third ring, which
                // only radiant effects have.
                DustParticleOptions color = ring == 0 ? MINT : ring == 1 ? GOLD : VIOLET;
                dust(level, color, base.add(Math.cos(angle) * radius, y, Math.sin(angle) * radius));
            }
            // Every 8 ticks a ten-point outline is drawn near the floor. Points are 36 degrees
            // apart starting at -90 and alternate between 1.45 and 0.6 times the radius, which
            // traces a five-pointed star.
            if (ritual.age % 8 == 0) for (int point = 0; point < 10; point++) {
                double angle = point * Math.PI / 5.0 - Math.PI / 2.0;
                double pointed = point % 2 == 0 ? radius * 1.45 : radius * 0.6;
                dust(level, ritual.radiant ? GOLD : MINT, base.add(Math.cos(angle) * pointed, 0.08, Math.sin(angle) * pointed));
            }
            if (ritual.age == 18) level.playSound(null, BlockPos.containing(base),
                    SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 0.35F, 1.5F);
        }
        // Removing the empty list lets ACTIVE.get return null for idle levels, so later ticks exit
        // early.
        if (rituals.isEmpty()) ACTIVE.remove(level);
    }

    /**
     * Sends a single particle with no spread or speed, so each dust lands exactly at the given
     * point.
     */
    private static void dust(ServerLevel level, DustParticleOptions options, Vec3 position) {
        level.sendParticles(options, position.x, position.y, position.z, 1, 0.0, 0.0, 0.0, 0.0);
    }

    private FlookerRituals() {}
}
