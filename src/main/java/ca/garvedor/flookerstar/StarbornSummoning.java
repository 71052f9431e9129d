/*
 * Runs a timed summoning scene in which a guardian Pokémon appears frozen above an altar and then
 * joins the player's party. begin checks the player, sends out an uncatchable entity and stores a
 * Scene in ACTIVE under the player's UUID. Each server tick, tick checks the scene again, pins the
 * entity to its anchor and advances age; at CHARGE_TICKS, reveal adds the Pokémon to the party,
 * spends the core and one star block, and marks the scene committed. action handles client cancel
 * and skip, and finish removes the scene, restores the entity and notifies the client. The
 * entity-join, entity-tick and server-stop handlers keep pending entities from reloading, hold
 * their facing and close scenes on shutdown.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.properties.UncatchableProperty;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import kotlin.Unit;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class StarbornSummoning {
    /**
     * Ticks of charging before reveal; at the standard 20 server ticks per second this is nine
     * seconds.
     */
    public static final int CHARGE_TICKS = 180;
    /**
     * Persistent-data flag put on the scene entity by the Scene constructor and removed only in
     * reveal; entityJoin refuses to reload any entity still carrying it, so an uncommitted
     * guardian saved with its chunk does not come back.
     */
    public static final String PENDING = "flookerstar.pending_starborn";
    /**
     * At most one scene per player UUID; because begin also checks altarBusy, one altar hosts at
     * most one scene at a time.
     */
    private static final Map<UUID, Scene> ACTIVE = new HashMap<>();

    /**
     * kind is sent to the client in every scene packet, species forms the "flookerstar:<species>"
     * id, core keys the offering item in FlookerStar.PARTS, and title appears in messages.
     */
    public enum Guardian {
        MATTER(1, "auralith", "matter_core", "Matter"),
        ENERGY(2, "veyrion", "energy_core", "Energy"),
        SPIRIT(3, "eidralis", "spirit_core", "Spirit");

        public final int kind;
        public final String species;
        public final String core;
        public final String title;

        Guardian(int kind, String species, String core, String title) {
            this.kind = kind;
            this.species = species;
            this.core = core;
            this.title = title;
        }

        public Item offering() {
            return FlookerStar.PARTS.get(this.core).get();
        }

        /**
         * Capitalises only the first letter, so "auralith" becomes "Auralith"; Locale.ROOT keeps
         * the result the same under locales with special casing rules.
         */
        public String displayName() {
            return this.species.substring(0, 1).toUpperCase(Locale.ROOT) + this.species.substring(1);
        }
    }

    /**
     * Returns the first guardian whose core item matches the stack, or null when the stack holds
     * none of the three cores.
     */
    public static Guardian offering(ItemStack held) {
        for (Guardian guardian : Guardian.values()) {
            if (held.is(guardian.offering())) {
                return guardian;
            }
        }
        return null;
    }

    public static boolean active(ServerPlayer p) {
        return ACTIVE.containsKey(p.getUUID());
    }

    /**
     * Levels are compared by identity and altars by position, so the same coordinates in another
     * dimension do not count as busy.
     */
    public static boolean altarBusy(ServerLevel level, BlockPos altar) {
        return ACTIVE.values().stream().anyMatch(s -> s.level == level && s.altar.equals(altar));
    }

    public static UUID id(ServerPlayer p) {
        Scene s = ACTIVE.get(p.getUUID());
        return s == null ? null : s.id;
    }

    public static Pokemon pokemon(ServerPlayer p) {
        Scene s = ACTIVE.get(p.getUUID());
        return s == null ? null : s.pokemon;
    }

    public static boolean committed(ServerPlayer p) {
        Scene s = ACTIVE.get(p.getUUID());
        return s != null && s.committed;
    }

    /**
     * Returns the first inventory index holding a Flooker Star Block, or -1 if none; reveal
     * shrinks the stack at this index.
     */
    private static int blockSlot(ServerPlayer p) {
        for (int i = 0; i < p.getInventory().getContainerSize(); i++) {
            if (p.getInventory().getItem(i).is(FlookerStar.STAR_BLOCK_ITEM.get())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Checks the six party slots and reports true as soon as one is empty.
     */
    private static boolean partyHasSpace(ServerPlayer p) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(p);
        for (int i = 0; i < 6; i++) {
            if (party.get(i) == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the message for the first failed check, or null when all pass. The limit 36.0 is six
     * blocks squared, so a player seven blocks away (49) fails. invalid repeats these checks every
     * tick until commit, so dropping the core or the star block ends the scene.
     */
    private static String prerequisites(ServerPlayer p, BlockPos altar, Guardian g) {
        if (!p.isAlive() || p.isRemoved()) {
            return "The guardian cannot answer right now.";
        }
        if (!p.serverLevel().getBlockState(altar).is(FlookerStar.ALTAR.get()) || p.distanceToSqr(Vec3.atCenterOf(altar)) > 36.0) {
            return "Stay within six blocks of your Flooker Altar.";
        }
        if (BattleRegistry.getBattleByParticipatingPlayerId(p.getUUID()) != null) {
            return "Finish your battle before summoning.";
        }
        if (!p.getMainHandItem().is(g.offering())) {
            return "Hold the " + g.title + " Core throughout the summoning.";
        }
        if (blockSlot(p) < 0) {
            return "Carry one Flooker Star Block as the guardian's offering.";
        }
        if (!partyHasSpace(p)) {
            return "Leave an empty slot in your party for the guardian.";
        }
        return null;
    }

    /**
     * Returns null on success or the reason for refusal. Nothing is consumed here; the offering is
     * spent only in reveal, which is why the early returns say no offering was spent.
     */
    public static String begin(ServerPlayer player, BlockPos altar, Guardian guardian) {
        if (FlookerScenes.active(player)) {
            return "Finish or cancel your current ritual first.";
        }
        if (altarBusy(player.serverLevel(), altar) || FlookerScenes.altarBusy(player.serverLevel(), altar)) {
            return "This altar is already gathering starlight.";
        }
        String rejection = prerequisites(player, altar, guardian);
        if (rejection != null) {
            return rejection;
        }
        // Parsed with space as the property separator and "=" between key and value; the guardian
        // is level 70, uncatchable and has at least three perfect IVs.
        PokemonProperties properties = PokemonProperties.Companion.parse("flookerstar:" + guardian.species + " level=70 uncatchable=true", " ", "=");
        properties.setMinPerfectIVs(3);
        Pokemon pokemon = properties.create(player);
        // If the species id does not match the requested one, the attempt is rejected before
        // anything is sent out.
        if (!pokemon.getSpecies().getResourceIdentifier().toString().equals("flookerstar:" + guardian.species)) {
            return "The guardian's species could not load. No offering was spent.";
        }
        // Send the guardian out just above the altar block.
        PokemonEntity entity = pokemon.sendOut(player.serverLevel(), Vec3.atBottomCenterOf(altar).add(0.0, 1.05, 0.0), null, e -> Unit.INSTANCE);
        if (entity == null) {
            return "The guardian could not appear. No offering was spent.";
        }
        // An entity that overlaps blocks is recalled at once, so a failed placement leaves nothing
        // in the world.
        if (!player.serverLevel().noCollision(entity)) {
            pokemon.recall();
            return "Clear a large space above and around the altar for this guardian.";
        }
        // The scene is registered only after every check has passed, so failed attempts leave no
        // entry in ACTIVE.
        Scene scene = new Scene(player, altar, guardian, pokemon, entity);
        ACTIVE.put(player.getUUID(), scene);
        // Closes whatever menu the real player has open.
        if (!(player instanceof FakePlayer)) {
            player.closeContainer();
        }
        player.serverLevel().playSound(null, altar, SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8F, 0.65F);
        send(scene, FlookerNetwork.SCENE_BEGIN, "The fragment of " + guardian.title + " answers...");
        return null;
    }

    /**
     * Returns why the scene must end, or null. A player-list entry that is a different object for
     * the same UUID means the player left or rejoined. Taking damage (hurtTime > 0) interrupts the
     * scene. Once committed, the prerequisites are skipped, because the items are already spent
     * and the Pokémon is already in the party.
     */
    private static String invalid(Scene s) {
        ServerPlayer p = s.player;
        if (!(p instanceof FakePlayer) && p.server.getPlayerList().getPlayer(p.getUUID()) != p) {
            return "You left the summoning.";
        }
        if (!p.isAlive() || p.isRemoved() || p.serverLevel() != s.level || p.hurtTime > 0) {
            return "The summoning was interrupted.";
        }
        if (!s.level.getBlockState(s.altar).is(FlookerStar.ALTAR.get()) || p.distanceToSqr(Vec3.atCenterOf(s.altar)) > 36.0) {
            return "The altar is out of reach.";
        }
        // The Pokémon's current entity must still be the one sent out by begin.
        if (s.pokemon.getEntity() != s.entity || s.entity.isRemoved()) {
            return "The guardian left the summoning.";
        }
        return s.committed ? null : prerequisites(p, s.altar, s.guardian);
    }

    /**
     * Returns false only when the scene was ended here. Calls on an already committed scene return
     * true and do nothing.
     */
    private static boolean reveal(Scene s) {
        if (s.committed) {
            return true;
        }
        String rejection = invalid(s);
        if (rejection != null) {
            finish(s, false, rejection);
            return false;
        }
        // invalid has just run the prerequisites, so this slot is known to hold a star block.
        int block = blockSlot(s.player);
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(s.player);
        // If the party refuses the Pokémon, finish recalls the entity and no items are taken.
        if (!party.add(s.pokemon)) {
            finish(s, false, "Your party filled. The offering was preserved.");
            return false;
        }
        s.pokemon.setOriginalTrainer(s.player.getUUID());
        // The guardian was created uncatchable for the scene; make it catchable again now that it joined the party.
        UncatchableProperty.INSTANCE.catchable().apply(s.pokemon);
        // Clearing the flag lets the party member's entity reload normally from now on.
        s.entity.getPersistentData().remove(PENDING);
        // Players with infinite materials keep their items. The main hand holds the core, as the
        // prerequisites required.
        if (!s.player.hasInfiniteMaterials()) {
            s.player.getMainHandItem().shrink(1);
            s.player.getInventory().getItem(block).shrink(1);
            s.player.getInventory().setChanged();
            s.player.inventoryMenu.broadcastChanges();
        }
        s.committed = true;
        // Jumping age to CHARGE_TICKS keeps an early reveal on the same timeline. Later ticks push
        // age past it, so tick() never calls reveal again.
        s.age = CHARGE_TICKS;
        s.level.playSound(null, s.altar, SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 1.0F, 0.65F);
        send(s, FlookerNetwork.SCENE_REVEAL, s.guardian.displayName() + " has joined your party!");
        s.player.sendSystemMessage(Component.literal("[Flooker] " + s.guardian.displayName() + ", guardian of " + s.guardian.title + ", has joined your party.").withStyle(ChatFormatting.GOLD));
        return true;
    }

    /**
     * Ignores requests whose ritual id does not match the player's current scene, such as packets
     * left over from an earlier ritual. After commit, cancel still ends the scene as a success
     * because the Pokémon already belongs to the player, and skip before commit reveals at once.
     */
    public static void action(ServerPlayer p, UUID ritual, int action) {
        Scene s = ACTIVE.get(p.getUUID());
        if (s == null || s.player != p || !s.id.equals(ritual)) {
            return;
        }
        if (action == FlookerNetwork.CANCEL) {
            finish(s, s.committed, s.committed ? s.guardian.displayName() + " is yours." : "Summoning cancelled. Your core and Star Block were preserved.");
        } else if (action == FlookerNetwork.SKIP) {
            if (s.committed) {
                finish(s, true, s.guardian.displayName() + " is yours.");
            } else {
                reveal(s);
            }
        }
    }

    /**
     * remove(key, value) succeeds only while this exact scene is registered, so a second finish
     * for the same scene returns early. The gravity flag is restored to the value saved at
     * construction. On failure the entity is recalled only if it is still the Pokémon's current
     * entity.
     */
    private static void finish(Scene s, boolean success, String message) {
        if (!ACTIVE.remove(s.player.getUUID(), s)) {
            return;
        }
        s.entity.getBusyLocks().remove(s.id);
        s.entity.setNoAi(false);
        s.entity.setNoGravity(s.noGravity);
        s.entity.setInvulnerable(false);
        s.entity.setDeltaMovement(Vec3.ZERO);
        if (!success && s.pokemon.getEntity() == s.entity) {
            s.pokemon.recall();
        }
        send(s, success ? FlookerNetwork.SCENE_END : FlookerNetwork.SCENE_CANCEL, message);
    }

    /**
     * Each update carries the full scene state (ids, anchor, heading, age, guardian kind) rather
     * than only what changed.
     */
    private static void send(Scene s, int kind, String message) {
        FlookerNetwork.scene(s.player, new FlookerNetwork.SceneState(
                s.id, kind, s.entity.getId(), s.entity.getUUID(), s.anchor, s.heading, false,
                s.age, s.guardian.displayName(), message, s.guardian.kind));
    }

    /**
     * Runs only before commit and only every fourth tick. t rises from 0 to 1 over the charge: six
     * points 60° apart turn 0.045 rad per tick while the radius shrinks from 2.95 to 0.35 and the
     * height rises from 0.2 to 2.7. At age 90, t is 0.5, r is 1.65 and y is anchor + 1.45.
     */
    private static void particles(Scene s) {
        if (s.committed || s.age % 4 != 0) {
            return;
        }
        Vec3 p = s.anchor;
        double t = s.age / (double) CHARGE_TICKS;
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0 + s.age * 0.045;
            double r = 2.6 * (1.0 - t) + 0.35;
            double x = p.x + Math.cos(a) * r;
            double z = p.z + Math.sin(a) * r;
            double y = p.y + 0.2 + t * 2.5;
            if (s.guardian == Guardian.MATTER) {
                s.level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.DEEPSLATE.defaultBlockState()), x, y, z, 2, 0.08, 0.08, 0.08, 0.03);
            } else {
                s.level.sendParticles(s.guardian == Guardian.ENERGY ? ParticleTypes.ELECTRIC_SPARK : ParticleTypes.PORTAL, x, y, z, 2, 0.1, 0.2, 0.1, 0.025);
            }
        }
        // A charge sound every 40 ticks, with pitch rising from 0.7 to 1.2 and the thunder used
        // for Energy played more quietly.
        if (s.age % 40 == 0) {
            SoundEvent charge = switch (s.guardian) {
                case ENERGY -> SoundEvents.TRIDENT_THUNDER.value();
                case MATTER -> SoundEvents.AMETHYST_BLOCK_RESONATE;
                default -> SoundEvents.RESPAWN_ANCHOR_CHARGE;
            };
            s.level.playSound(null, s.altar, charge, SoundSource.PLAYERS, s.guardian == Guardian.ENERGY ? 0.24F : 0.5F, 0.7F + (float) t * 0.5F);
        }
    }

    /**
     * Iterates over a copy because finish and reveal remove scenes from ACTIVE during the loop.
     * Scenes belonging to another server instance are skipped.
     */
    public static void tick(ServerTickEvent.Post event) {
        for (Scene s : ACTIVE.values().toArray(Scene[]::new)) {
            if (s.player.server != event.getServer()) {
                continue;
            }
            String rejection = invalid(s);
            if (rejection != null) {
                finish(s, s.committed, rejection);
                continue;
            }
            // AI and gravity are off, but the position and velocity are reset every tick so that
            // pushes cannot move the guardian off its anchor.
            s.entity.setPos(s.anchor);
            s.entity.setDeltaMovement(Vec3.ZERO);
            FlookerSceneFacing.hold(s.entity, s.heading);
            s.age++;
            // When age reaches CHARGE_TICKS, reveal runs; if it ended the scene, particles and
            // progress messages are skipped. A committed scene stays in ACTIVE, sending progress
            // every 20 ticks, until action, invalid or stop ends it.
            if (s.age != CHARGE_TICKS || reveal(s)) {
                particles(s);
                if (s.age % 20 == 0) {
                    send(s, FlookerNetwork.SCENE_PROGRESS, s.committed ? "The guardian has awakened." : "Gathering " + s.guardian.title.toLowerCase(Locale.ROOT) + "...");
                }
            }
        }
    }

    /** Keeps a summoned guardian facing its scene heading on every server tick. */
    public static void entityTick(EntityTickEvent.Post event) {
        // Client-side entities are ignored, and the scene list is scanned linearly for the
        // matching entity.
        if (!(event.getEntity() instanceof PokemonEntity entity) || entity.level().isClientSide) {
            return;
        }
        for (Scene s : ACTIVE.values()) {
            if (s.entity == entity) {
                FlookerSceneFacing.hold(entity, s.heading);
                break;
            }
        }
    }

    public static void entityJoin(EntityJoinLevelEvent event) {
        // Applies only to entities loaded from disk on the server, so a freshly sent-out guardian
        // is never affected.
        if (!event.getLevel().isClientSide && event.loadedFromDisk() && event.getEntity().getPersistentData().getBoolean(PENDING)) {
            event.setCanceled(true);
        }
    }

    /**
     * Committed scenes end as a success and keep their Pokémon; uncommitted ones are recalled.
     */
    public static void stop(ServerStoppingEvent event) {
        for (Scene s : ACTIVE.values().toArray(Scene[]::new)) {
            if (s.player.server == event.getServer()) {
                finish(s, s.committed, "The server is stopping.");
            }
        }
    }

    private StarbornSummoning() {
    }

    /**
     * id serves both as the entity's busy-lock key and as the ritual id checked in action.
     */
    private static final class Scene {
        final UUID id = UUID.randomUUID();
        final ServerPlayer player;
        final ServerLevel level;
        final BlockPos altar;
        final Guardian guardian;
        final Pokemon pokemon;
        final PokemonEntity entity;
        final Vec3 anchor;
        final float heading;
        final boolean noGravity;
        int age;
        boolean committed;

        Scene(ServerPlayer player, BlockPos altar, Guardian guardian, Pokemon pokemon, PokemonEntity entity) {
            this.player = player;
            this.level = player.serverLevel();
            this.altar = altar.immutable();
            this.guardian = guardian;
            this.pokemon = pokemon;
            this.entity = entity;
            // Anchor is the spawn position; tick resets the entity to it every tick.
            this.anchor = entity.position();
            this.noGravity = entity.isNoGravity();
            // atan2 gives the angle from the anchor toward the player, and subtracting 90 turns it
            // into Minecraft yaw, where 0 faces +Z. A player straight along +Z gives atan2 = 90°,
            // so the heading is 0.
            double dx = player.getX() - anchor.x;
            double dz = player.getZ() - anchor.z;
            heading = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            FlookerSceneFacing.hold(entity, heading);
            // The flag is removed by reveal; the busy lock, AI, gravity and invulnerability are
            // restored by finish.
            entity.getPersistentData().putBoolean(PENDING, true);
            entity.getBusyLocks().add(id);
            entity.setNoAi(true);
            entity.setNoGravity(true);
            entity.setInvulnerable(true);
            entity.getNavigation().stop();
            entity.setDeltaMovement(Vec3.ZERO);
        }
    }
}
