/*
 * Drives a timed altar ritual, one per player. begin checks the player, altar and Pokemon, brings
 * the Pokemon out if needed, freezes it in place and starts a FlookerRituals effect. Each server
 * tick re-validates the scene and pins the Pokemon; at CHARGE_TICKS it calls reveal, which applies
 * FlookerAttunement once and marks the scene committed. The client can skip ahead or cancel
 * through action. Every exit goes through finish, which restores the Pokemon's saved flags, ends
 * the effect and notifies the client through FlookerNetwork.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.activestate.InactivePokemonState;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class FlookerScenes {
    public static final int CHARGE_TICKS = 160;
    public static final int REVEAL_TICKS = 60;
    /**
     * Keyed by player UUID, so each player has at most one scene. tick and stop loop over copies
     * because finish removes entries.
     */
    private static final Map<UUID, Scene> ACTIVE = new HashMap<>();

    /**
     * Also counts a running Starborn summoning, so a player cannot run both kinds at once.
     */
    public static boolean active(ServerPlayer player) { return ACTIVE.containsKey(player.getUUID()) || StarbornSummoning.active(player); }
    public static boolean altarBusy(ServerLevel level, BlockPos altar) {
        return ACTIVE.values().stream().anyMatch(scene -> scene.level == level && scene.altar.equals(altar));
    }
    public static UUID id(ServerPlayer player) { Scene s = ACTIVE.get(player.getUUID()); return s == null ? null : s.id; }
    public static boolean committed(ServerPlayer player) { Scene s = ACTIVE.get(player.getUUID()); return s != null && s.committed; }

    /**
     * Returns null when the scene starts, otherwise the reason it was refused. The checks before
     * sendOut only read state, so those refusals change nothing.
     */
    public static String begin(ServerPlayer player, BlockPos altar, int slot, Pokemon pokemon) {
        if (active(player)) return "A Flooker ritual is already running.";
        if (StarbornSummoning.altarBusy(player.serverLevel(), altar))
            return "This altar is summoning a Starborn guardian.";
        String pre = FlookerAttunement.rejection(player, slot, pokemon.getUuid(), false);
        if (pre != null) return pre;
        if (pokemon.getCurrentHealth() <= 0) return "Heal your Pokemon before the ritual.";
        if (pokemon.getTetheringId() != null) return "Recall your pastured Pokemon before the ritual.";
        PokemonEntity entity = pokemon.getEntity();
        // No entity means the Pokemon is not out. It must then be fully inactive, not on a
        // shoulder, so it can be sent out at the altar.
        boolean summoned = entity == null;
        if (summoned && !(pokemon.getState() instanceof InactivePokemonState))
            return "Recall your Pokemon from your shoulder first.";
        // 36 is six blocks squared, the same reach that invalid applies to the player.
        if (!summoned && (entity.level() != player.serverLevel()
                || entity.position().distanceToSqr(Vec3.atCenterOf(altar)) > 36.0))
            return "Bring your Pokemon within six blocks of the altar, or recall it first.";
        if (!summoned && (entity.isBusy() || entity.isPassenger() || entity.isVehicle()))
            return "Your Pokemon is busy. Finish its current activity first.";
        if (summoned) {
            // Sends the Pokemon out just above the altar top. If the spot is blocked or it lands
            // more than six blocks away, it is recalled, so a refused ritual leaves it in storage.
            entity = pokemon.sendOut(player.serverLevel(), Vec3.atBottomCenterOf(altar).add(0.0, 1.05, 0.0), null, e -> Unit.INSTANCE);
            if (entity == null) return "Your Pokemon could not appear. No Star was spent.";
            if (!player.serverLevel().noCollision(entity)
                    || entity.position().distanceToSqr(Vec3.atCenterOf(altar)) > 36.0) {
                pokemon.recall();
                return "Clear some space around and above the altar for your Pokemon.";
            }
        }
        Scene scene = new Scene(player, altar, slot, pokemon, entity, summoned);
        ACTIVE.put(player.getUUID(), scene);
        // FakePlayers are skipped here, and they also skip the player-list check in invalid.
        if (!(player instanceof FakePlayer)) player.closeContainer();
        send(scene, FlookerNetwork.SCENE_BEGIN, "Gathering starlight...");
        return null;
    }

    private static String invalid(Scene scene) {
        ServerPlayer player = scene.player;
        // A player who logged out, or who reconnected as a new object, no longer matches the
        // player-list entry.
        if (!(player instanceof FakePlayer) && player.server.getPlayerList().getPlayer(player.getUUID()) != player) return "You left the ritual.";
        // Any recent damage, shown by hurtTime above zero, interrupts the scene.
        if (!player.isAlive() || player.isRemoved() || player.serverLevel() != scene.level || player.hurtTime > 0)
            return "The ritual was interrupted.";
        if (!scene.level.getBlockState(scene.altar).is(FlookerStar.ALTAR.get())
                || player.distanceToSqr(Vec3.atCenterOf(scene.altar)) > 36.0) return "The altar is out of reach.";
        if (scene.pokemon.getEntity() != scene.entity || scene.entity.isRemoved() || scene.entity.level() != scene.level)
            return "Your Pokemon left the ritual.";
        // Until commit, the choice made at begin is rechecked on every tick. Attunement must still
        // be allowed, and a guardian's unlocked and radiant state must not have changed; otherwise
        // the held item must still match radiant. After commit these checks stop, because the
        // change is already applied.
        if (!scene.committed) {
            String pre = FlookerAttunement.rejection(player, scene.slot, scene.pokemon.getUuid(), false);
            if (pre != null) return pre;
            if (scene.guardian) {
                if (scene.free != StarbornRadiance.unlocked(scene.pokemon)
                        || scene.radiant == StarbornRadiance.radiant(scene.pokemon))
                    return "Your guardian's form changed. Reopen the altar and choose again.";
            } else if (scene.radiant != player.getMainHandItem().is(FlookerStar.STAR_BLOCK_ITEM.get()))
                return "Your held Star changed. No Star was spent.";
        }
        return null;
    }

    private static boolean reveal(Scene scene) {
        // A committed scene reports success without applying again, so SKIP and the tick path
        // cannot both apply the change.
        if (scene.committed) return true;
        String error = invalid(scene);
        if (error != null) { finish(scene, false, error); return false; }
        FlookerAttunement.Result result = FlookerAttunement.apply(scene.player, scene.slot, scene.pokemon.getUuid(), false);
        if (!result.success()) { finish(scene, false, result.message()); return false; }
        // Age is forced to CHARGE_TICKS so a skipped charge continues from the same point as a
        // natural one, and the effect switches to its finishing burst.
        scene.committed = true; scene.age = CHARGE_TICKS;
        FlookerRituals.complete(scene.level, scene.particles);
        send(scene, FlookerNetwork.SCENE_REVEAL, result.message());
        return true;
    }

    // Action 0 cancels (or closes a finished scene), action 1 reveals (or closes a finished scene).
    public static void action(ServerPlayer player, UUID id, int action) {
        // Both the player object and the scene id must match, so messages about an earlier scene
        // or from a stale player object are ignored. CANCEL ends the scene as a failure before
        // commit; after commit both actions end it as a success.
        Scene scene = ACTIVE.get(player.getUUID());
        if (scene != null && scene.player == player && scene.id.equals(id)) {
            if (action == FlookerNetwork.CANCEL)
                finish(scene, scene.committed, scene.committed ? "Attunement complete." : "Ritual cancelled. Your Star was preserved.");
            else if (action == FlookerNetwork.SKIP) {
                if (scene.committed) finish(scene, true, scene.radiant ? "Flooker form awakened!"
                        : scene.guardian ? "Original form restored. Flooker remains unlocked." : "Radiant form awakened!");
                else reveal(scene);
            }
        }
    }

    private static void finish(Scene scene, boolean success, String message) {
        // Removing by key and value makes finish run at most once per scene; a second call returns
        // here without touching the entity again.
        if (!ACTIVE.remove(scene.player.getUUID(), scene)) return;
        scene.entity.getBusyLocks().remove(scene.id);
        scene.entity.setNoAi(scene.noAi); scene.entity.setNoGravity(scene.noGravity);
        scene.entity.setInvulnerable(scene.invulnerable); scene.entity.setDeltaMovement(Vec3.ZERO);
        // On failure, only a Pokemon this scene sent out, and still the same entity, is recalled;
        // one that was already out stays where it is.
        if (!success && scene.spawned && scene.pokemon.getEntity() == scene.entity) scene.pokemon.recall();
        FlookerRituals.cancel(scene.level, scene.particles);
        send(scene, success ? FlookerNetwork.SCENE_END : FlookerNetwork.SCENE_CANCEL, message);
    }

    private static void send(Scene scene, int phase, String message) {
        // Guardians send the negated guardian kind as the last value; other scenes send 0.
        FlookerNetwork.scene(scene.player, new FlookerNetwork.SceneState(scene.id, phase, scene.entity.getId(),
            scene.entity.getUUID(), scene.anchor, scene.heading, scene.radiant, scene.age,
            scene.pokemon.getDisplayName(false).getString(), message,
            scene.guardian ? -StarbornRadiance.guardian(scene.pokemon).kind : 0));
    }

    public static void tick(ServerTickEvent.Post event) {
        // The copy lets finish remove entries during the loop. Scenes belonging to another server
        // instance are skipped.
        for (Scene scene : ACTIVE.values().toArray(Scene[]::new)) {
            if (scene.player.server != event.getServer()) continue;
            String error = invalid(scene);
            // A committed scene that becomes invalid still ends as a success, since its attunement
            // is already applied.
            if (error != null) finish(scene, scene.committed, error);
            else {
                scene.entity.setDeltaMovement(Vec3.ZERO);
                // The Pokemon is put back at the anchor on every tick, with AI and gravity already
                // off, so it stays still.
                scene.entity.setPos(scene.anchor);
                FlookerSceneFacing.hold(scene.entity, scene.heading);
                scene.age++;
                // At age 160 the reveal is tried; if it fails, finish has already ended the scene
                // and nothing more is sent. Progress goes out every 20 ticks (20, 40 and so on),
                // at 160 only after a successful reveal, and continues after commit until the
                // scene ends.
                if (scene.age != CHARGE_TICKS || reveal(scene)) if (scene.age % 20 == 0) send(scene,
                        FlookerNetwork.SCENE_PROGRESS, scene.committed ? "Attunement complete." : "Gathering starlight...");
            }
        }
    }

    public static void entityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof PokemonEntity entity) || entity.level().isClientSide) return;
        // Reapplies the scene heading after the Pokemon's own tick, so its facing does not drift.
        for (Scene scene : ACTIVE.values()) if (scene.entity == entity) {
            FlookerSceneFacing.hold(entity, scene.heading);
            return;
        }
    }

    public static void stop(ServerStoppingEvent event) {
        // Each scene on the stopping server ends as a success exactly when committed, which
        // restores its Pokemon before shutdown.
        for (Scene scene : ACTIVE.values().toArray(Scene[]::new)) if (scene.player.server == event.getServer())
            finish(scene, scene.committed, "The server is stopping.");
    }

    private static final class Scene {
        /**
         * noAi, noGravity and invulnerable hold the entity's values from before the scene changed
         * them, so finish can put them back.
         */
        final UUID id = UUID.randomUUID(); final ServerPlayer player; final ServerLevel level; final BlockPos altar;
        final int slot; final Pokemon pokemon; final PokemonEntity entity; final boolean radiant;
        final boolean free; final boolean guardian; final boolean spawned;
        final boolean noAi; final boolean noGravity; final boolean invulnerable;
        final Vec3 anchor; final float heading; final UUID particles; int age; boolean committed;

        Scene(ServerPlayer player, BlockPos altar, int slot, Pokemon pokemon, PokemonEntity entity, boolean spawned) {
            this.player = player; level = player.serverLevel(); this.altar = altar.immutable();
            this.slot = slot; this.pokemon = pokemon; this.entity = entity; this.spawned = spawned;
            guardian = StarbornRadiance.guardian(pokemon) != null;
            free = guardian && StarbornRadiance.unlocked(pokemon);
            // For guardians, radiant is the opposite of the current radiant state, so the ritual
            // toggles it. Otherwise it records whether a Star Block is held in the main hand.
            radiant = guardian ? !StarbornRadiance.radiant(pokemon) : player.getMainHandItem().is(FlookerStar.STAR_BLOCK_ITEM.get());
            noAi = entity.isNoAi(); noGravity = entity.isNoGravity(); invulnerable = entity.isInvulnerable();
            anchor = entity.position();
            // x and z point from the Pokemon to the player, and atan2 minus 90 turns that into
            // yaw. A player straight along +z gives atan2(1, 0) = 90 degrees, so yaw 0, which
            // faces +z.
            double x = player.getX() - anchor.x; double z = player.getZ() - anchor.z;
            // Freshly summoned Pokemon turn to face the player.
            float generated = spawned ? (float) (Math.toDegrees(Math.atan2(z, x)) - 90.0) : entity.yBodyRot;
            // A non-finite angle falls back to 0, so the heading that is held is always a usable
            // number.
            heading = Float.isFinite(generated) ? generated : 0.0F; FlookerSceneFacing.hold(entity, heading);
            // The busy lock is keyed by the scene id, which is what finish removes.
            entity.getBusyLocks().add(id); entity.getNavigation().stop(); entity.setNoAi(true);
            entity.setNoGravity(true); entity.setInvulnerable(true); entity.setDeltaMovement(Vec3.ZERO);
            // particles links this scene to its effect: reveal completes it and finish cancels it.
            particles = FlookerRituals.begin(player, pokemon, altar, radiant);
        }
    }

    private FlookerScenes() {}
}
