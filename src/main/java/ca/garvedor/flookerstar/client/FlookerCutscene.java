/*
 * Runs one client-side transformation or summoning cutscene at a time, kept in the static field
 * active and driven by scene packets. receive starts a scene on SCENE_BEGIN, then handles reveal,
 * end and cancel packets only when their ritual matches. While a scene runs, tick guards its
 * lifetime and spawns particles, and renderFrame moves a Marker entity used as the camera around
 * the subject. The camera, perspective and HUD setting are saved when the scene starts and put
 * back by restore. restore runs on every exit path, and active is cleared after it.
 */
package ca.garvedor.flookerstar.client;

import ca.garvedor.flookerstar.FlookerNetwork;
import ca.garvedor.flookerstar.FlookerSceneFacing;
import ca.garvedor.flookerstar.FlookerScenes;
import ca.garvedor.flookerstar.StarbornSummoning;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Marker;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.joml.Vector3f;

/**
 * Client-side transformation cutscene: camera, particles and input prompts driven by the scene
 * packets sent from the server.
 */
public final class FlookerCutscene {
    /**
     * Ticks after the reveal before the camera starts its slow orbit; 20 ticks is one second at 50
     * ms per tick.
     */
    private static final int FRONT_REVEAL_TICKS = 20;
    private static FlookerCutscene active;
    private static final DustParticleOptions MINT = new DustParticleOptions(new Vector3f(0.28f, 0.96f, 0.73f), 1.15f);
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.00f, 0.78f, 0.28f), 1.10f);
    private static final DustParticleOptions VIOLET = new DustParticleOptions(new Vector3f(0.57f, 0.35f, 0.95f), 1.00f);

    private final Minecraft mc;
    private final ClientLevel level;
    private final FlookerNetwork.SceneState start;
    private final Entity previousCamera;
    private final CameraType previousPerspective;
    private final boolean previousHud;
    private final Marker camera;
    private final FlookerCutsceneScreen screen;
    /**
     * Adding 90 degrees to the heading gives (cos, sin) = (-sin h, cos h), which is the facing
     * vector for a Minecraft yaw of h. The camera therefore starts on the side the subject faces.
     */
    private final double frontAngle;
    private final FlookerSceneClock clock;
    /**
     * Consecutive client ticks in which the subject entity could not be found; after 60 the scene
     * aborts.
     */
    private int missingTicks;
    private int revealAge;
    private int visualTicks;
    /**
     * lastPacket is the nanoTime of the most recent scene packet and is used for the 30-second
     * timeout. lastFrame feeds the per-frame time step.
     */
    private long lastPacket = System.nanoTime();
    private long lastFrame = lastPacket;
    private long revealedAt;
    /**
     * requested blocks repeat skip requests until the server answers. cameraPlaced is false until
     * the first camera update, so that first update jumps straight to the target position instead
     * of easing into it.
     */
    private boolean revealed, requested, cameraPlaced;

    /**
     * The previous camera entity, perspective and hideGui are saved before any of them changes, so
     * restore can put them back. The camera is placed by updateCamera before setCameraEntity, so
     * the first rendered frame already uses the scene view.
     */
    private FlookerCutscene(Minecraft minecraft, FlookerNetwork.SceneState state) {
        mc = minecraft;
        level = minecraft.level;
        start = state;
        clock = new FlookerSceneClock(state.age(), lastPacket);
        previousCamera = minecraft.getCameraEntity();
        previousPerspective = minecraft.options.getCameraType();
        previousHud = minecraft.options.hideGui;
        frontAngle = Math.toRadians(state.heading()) + Math.PI / 2.0;
        camera = new Marker(EntityType.MARKER, level);
        camera.setPos(minecraft.gameRenderer.getMainCamera().getPosition());
        camera.setYRot(minecraft.player.getYRot());
        camera.setXRot(minecraft.player.getXRot());
        camera.setOldPosAndRot();
        screen = new FlookerCutsceneScreen(this, state.name(), state.radiant());
        Entity subject = subject();
        holdSubject(subject);
        updateCamera(subject, 1.0f, 0.0, lastPacket);
        minecraft.options.setCameraType(CameraType.FIRST_PERSON);
        minecraft.options.hideGui = true;
        minecraft.setCameraEntity(camera);
        minecraft.setScreen(screen);
    }

    public static boolean isActive() { return active != null; }
    public static boolean isRevealed() { return active != null && active.revealed; }
    static Entity currentSubject() { return active == null ? null : active.subject(); }

    /**
     * A second SCENE_BEGIN for the same ritual is ignored. A BEGIN for a different ritual restores
     * the old scene before replacing it. Every later packet kind is dropped unless it matches the
     * active ritual.
     */
    public static void receive(FlookerNetwork.SceneState state) {
        Minecraft minecraft = Minecraft.getInstance();
        if (state.kind() == FlookerNetwork.SCENE_BEGIN) {
            if (minecraft.player == null || minecraft.level == null) return;
            if (active != null) {
                if (active.start.ritual().equals(state.ritual())) return;
                active.restore();
            }
            active = new FlookerCutscene(minecraft, state);
            return;
        }
        if (active == null || !active.start.ritual().equals(state.ritual())) return;
        // Any matching packet refreshes the 30-second timeout and resynchronises the local clock
        // to the server's age.
        active.lastPacket = System.nanoTime();
        active.clock.synchronize(state.age(), active.lastPacket);
        if (state.kind() == FlookerNetwork.SCENE_REVEAL) {
            active.revealed = true;
            // Clearing requested lets the player send a new request after the reveal, for example
            // Space to return to gameplay.
            active.requested = false;
            active.revealAge = 0;
            active.revealedAt = active.lastPacket;
            active.burst();
        } else if (state.kind() == FlookerNetwork.SCENE_END || state.kind() == FlookerNetwork.SCENE_CANCEL) {
            active.restore();
            active = null;
            // The true flag shows the end or cancel message in the action bar instead of chat.
            if (minecraft.player != null) minecraft.player.displayClientMessage(Component.literal(state.message()), true);
        }
    }

    /**
     * Only one request may be pending; a CANCEL always goes through. A cancel restores the view
     * locally at once instead of waiting for the server to reply.
     */
    public void request(int action) {
        if (requested && action != FlookerNetwork.CANCEL) return;
        requested = true;
        PacketDistributor.sendToServer(new FlookerNetwork.SceneAction(start.ritual(), action));
        if (action == FlookerNetwork.CANCEL) {
            restore();
            active = null;
        }
    }

    /**
     * Used when the client itself gives up on the scene. Unlike a plain restore, it first tells
     * the server to cancel the ritual.
     */
    private void abort() {
        PacketDistributor.sendToServer(new FlookerNetwork.SceneAction(start.ritual(), FlookerNetwork.CANCEL));
        restore();
        active = null;
    }

    /**
     * The saved camera comes back only if that entity still exists in the current level; otherwise
     * the view falls back to the player. The screen is closed only if it is still this scene's
     * screen, so another screen opened meanwhile is left alone.
     */
    private void restore() {
        FlookerTextureWave.reset();
        mc.options.setCameraType(previousPerspective);
        mc.options.hideGui = previousHud;
        mc.setCameraEntity(previousCamera != null && !previousCamera.isRemoved() && previousCamera.level() == mc.level
                ? previousCamera : mc.player);
        if (mc.screen == screen) mc.setScreen(null);
    }

    /**
     * The network id is checked against the UUID as well, so a reused id that now belongs to
     * another entity counts as missing.
     */
    private Entity subject() {
        Entity entity = level.getEntity(start.entity());
        return entity != null && entity.getUUID().equals(start.entityUuid()) ? entity : null;
    }

    /**
     * If the player or level is gone, or the player is dead, the scene is restored without sending
     * a cancel. If the cutscene screen was replaced, no packet has arrived for 30 seconds, or the
     * subject has been missing for more than 60 ticks, the scene aborts and tells the server.
     */
    public static void tick(ClientTickEvent.Post event) {
        if (active == null) return;
        FlookerCutscene scene = active;
        if (scene.mc.player == null || scene.mc.level != scene.level || !scene.mc.player.isAlive()) {
            scene.restore();
            active = null;
            return;
        }
        if (scene.mc.screen != scene.screen || System.nanoTime() - scene.lastPacket > 30L * 1_000_000_000L) {
            scene.abort();
            return;
        }
        Entity entity = scene.subject();
        if (entity == null && ++scene.missingTicks > 60) {
            scene.abort();
            return;
        }
        if (entity != null) scene.missingTicks = 0;
        scene.holdSubject(entity);
        ++scene.visualTicks;
        if (scene.revealed) ++scene.revealAge;
        scene.particles(entity);
    }

    /**
     * The frame is skipped if the level changed or something else took over the camera. The
     * elapsed seconds are clamped at zero so the camera smoothing never runs backwards.
     */
    public static void renderFrame(RenderFrameEvent.Pre event) {
        if (active == null) return;
        FlookerCutscene scene = active;
        if (scene.mc.level != scene.level || scene.mc.getCameraEntity() != scene.camera) return;
        long now = System.nanoTime();
        double seconds = Math.max(0.0, (now - scene.lastFrame) / 1_000_000_000.0);
        scene.lastFrame = now;
        scene.clock.advance(now);
        Entity subject = scene.subject();
        scene.holdSubject(subject);
        scene.updateCamera(subject, event.getPartialTick().getGameTimeDeltaPartialTick(true), seconds, now);
    }

    /**
     * The sign of summon() picks the mode: positive means summoning, negative means awakening, and
     * zero means a plain transformation. The absolute value picks the guardian kind, so -2 is an
     * awakening of kind 2.
     */
    public boolean summoning() { return start.summon() > 0; }
    public boolean awakening() { return start.summon() < 0; }
    public int guardianKind() { return Math.abs(start.summon()); }
    public String guardianFormName() { return switch (guardianKind()) {
        case 1 -> "WORLDFORGE FORM";
        case 2 -> "STORMCROWN FORM";
        default -> "CONSTELLATION FORM";
    }; }
    public int summonKind() { return start.summon(); }

    public static FlookerCutscene current() { return active; }
    public Vec3 origin() { return start.origin(); }
    public double ticks() { return clock.ticks(); }
    /**
     * Before the reveal, progress is the clock's ticks divided by the charge length for the mode,
     * capped at 0.99. The bar and camera ease therefore reach full only when the reveal packet
     * arrives.
     */
    public double progress() { return revealed ? 1.0 : Math.min(0.99, clock.ticks() / (summoning() ? StarbornSummoning.CHARGE_TICKS : FlookerScenes.CHARGE_TICKS)); }

    /**
     * Returns -1 unless this entity is the unrevealed subject of a live scene. Otherwise the first
     * 40 ticks (summoning) or 20 ticks (other modes) give 0, and the value then rises linearly
     * toward 1. For example, with a 120-tick charge and a 20-tick delay, 70 ticks gives 50/100 =
     * 0.5. Ticks are capped at charge - 0.05, so the result stays below 1.
     */
    public static double textureProgress(PokemonEntity entity, float partialTick) {
        if (active == null || active.revealed || active.subject() != entity) return -1.0;
        int charge = active.summoning() ? StarbornSummoning.CHARGE_TICKS : FlookerScenes.CHARGE_TICKS;
        double ticks = Math.min(charge - 0.05, active.clock.ticks());
        return Math.max(0.0, (ticks - (active.summoning() ? 40 : 20)) / (charge - (active.summoning() ? 40 : 20)));
    }

    public static boolean radiantTarget() { return active != null && active.start.radiant(); }

    public static void holdForRender(PokemonEntity entity) {
        // Keeps the subject posed at the scene heading while it renders.
        if (active != null && active.subject() == entity) active.holdSubject(entity);
    }
    public boolean revealed() { return revealed; }
    public boolean requested() { return requested; }

    /**
     * Alpha starts at 170 when the reveal arrives and drops 22 per elapsed tick (50 ms). After 2
     * ticks it is 126, and it reaches 0 after about 7.7 ticks.
     */
    public int flashAlpha() {
        if (!revealed) return 0;
        double age = (System.nanoTime() - revealedAt) / 50_000_000.0;
        return Math.max(0, (int) (170 - age * 22));
    }

    private void holdSubject(Entity entity) {
        if (entity instanceof LivingEntity living) {
            FlookerSceneFacing.hold(living, start.heading());
        }
    }

    /**
     * Without a subject, the scene origin and a default 2 x 1.2 box are used. Summon and awakening
     * scenes use fixed guardian sizes per kind instead of the entity's box.
     */
    private void updateCamera(Entity entity, float partialTick, double seconds, long now) {
        Vec3 base = entity == null ? start.origin() : entity.getPosition(partialTick);
        double height = entity == null ? 2.0 : Math.max(1.0f, entity.getBbHeight());
        double width = entity == null ? 1.2 : entity.getBbWidth();
        if (summoning() || awakening()) {
            height = guardianKind() == 1 ? 7.8 : guardianKind() == 2 ? 7.2 : 10.0;
            width = guardianKind() == 1 ? 9.6 : guardianKind() == 2 ? 14.5 : 8.5;
        }
        double size = Math.max(height, width);
        Vec3 target = base.add(0.0, height * 0.55, 0.0);
        double t = progress();
        // Smoothstep of progress, so the camera swing and push-in start and end slowly.
        double ease = t * t * (3.0 - 2.0 * t);
        double revealTicks = revealed ? Math.max(0, (now - revealedAt) / 50_000_000.0) : 0.0;
        // Before the reveal, the camera starts 1.65 rad off the front and swings to the front as
        // ease reaches 1. From FRONT_REVEAL_TICKS after the reveal it orbits at 2π/240 per tick,
        // one full circle every 12 seconds.
        double angle = frontAngle - (1.0 - ease) * 1.65
                + (revealed ? Math.max(0.0, revealTicks - FRONT_REVEAL_TICKS) * Math.PI * 2 / 240.0 : 0.0);
        // The distance is size * 1.35 + 1.8, clamped to at least 3.5 and at most 14 (22 for
        // guardians). It is then scaled from 1.18 down to 1.0 while charging, and by 1.03 after
        // the reveal. A 2 x 1.2 subject gives 4.5, times 1.18 = 5.31 at the start.
        double radius = Math.min(summoning() || awakening() ? 22.0 : 14.0, Math.max(3.5, size * 1.35 + 1.8))
                * (revealed ? 1.03 : 1.18 - ease * 0.18);
        Vec3 desired = target.add(Math.cos(angle) * radius, Math.max(0.7, height * 0.32) + (1.0 - ease) * 0.6,
                Math.sin(angle) * radius);
        // A ray is traced from the target to the camera spot. On a block hit the camera sits 0.30
        // blocks in front of the hit, toward the target, so it never looks from inside terrain.
        HitResult hit = level.clip(new ClipContext(target, desired, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, camera));
        if (hit.getType() == HitResult.Type.BLOCK) {
            desired = hit.getLocation().add(target.subtract(desired).normalize().scale(0.30));
        }
        // The blend factor 1 - 0.78^(seconds*20) makes the approach the same at any frame rate:
        // 22% of the gap per 50 ms tick. At 60 fps this is about 0.08 per frame.
        Vec3 position = cameraPlaced
                ? camera.position().add(0.0, camera.getEyeHeight(), 0.0)
                    .lerp(desired, 1.0 - Math.pow(0.78, seconds * 20.0))
                : desired;
        cameraPlaced = true;
        Vec3 look = target.subtract(position);
        // atan2(z, x) minus 90 degrees turns the look vector into Minecraft's yaw convention.
        float yaw = (float) (Mth.atan2(look.z, look.x) * 180.0 / Math.PI) - 90.0f;
        float pitch = (float) -(Mth.atan2(look.y, Math.sqrt(look.x * look.x + look.z * look.z)) * 180.0 / Math.PI);
        // The marker is placed one eye height below the computed point, because the camera renders
        // from the entity's eye.
        camera.setPos(position.add(0.0, -camera.getEyeHeight(), 0.0));
        // Adding the wrapped difference keeps yaw continuous across the ±180 boundary.
        // setOldPosAndRot then removes interpolation, so each frame shows exactly this pose.
        camera.setYRot(camera.getYRot() + Mth.wrapDegrees(yaw - camera.getYRot()));
        camera.setXRot(pitch);
        camera.setOldPosAndRot();
    }

    /**
     * Summoning scenes use their own effects. Other scenes draw a rising spiral and a ground ring
     * while charging, then an expanding ring for 24 ticks after the reveal. Height and radius are
     * clamped to 1.5–6 and 0.8–4 so very small or very large subjects stay readable.
     */
    private void particles(Entity entity) {
        if (summoning()) { summonParticles(entity); return; }
        Vec3 base = entity == null ? start.origin() : entity.position();
        double h = entity == null ? 2.0 : Math.max(1.5, Math.min(6.0, entity.getBbHeight() + 0.5));
        double radius = entity == null ? 0.9 : Math.max(0.8, Math.min(4.0, entity.getBbWidth() * 0.65));
        double age = clock.ticks();
        if (!revealed) {
            // Rising spiral around the subject.
            for (int i = 0; i < 6; i++) {
                // Six points 60 degrees apart turn 0.18 rad per tick and climb 0.05 blocks per
                // tick, wrapping back to the ground at height h.
                double angle = age * 0.18 + i * Math.PI / 3.0;
                double y = (age * 0.05 + i * 0.24) % h;
                Vec3 point = base.add(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
                level.addParticle(i % 3 == 0 ? GOLD : (i % 3 == 1 ? MINT : (start.radiant() ? VIOLET : MINT)),
                        point.x, point.y, point.z, 0.0, 0.018, 0.0);
            }
            if (visualTicks % 4 == 0) {
                for (int i = 0; i < 20; i++) {
                    double angle = i * Math.PI / 10.0;
                    // Every fourth ring particle sits at 1.65 times the radius instead of 1.22,
                    // giving the ring a starred outline.
                    double r = radius * (i % 4 == 0 ? 1.65 : 1.22);
                    Vec3 p = base.add(Math.cos(angle) * r, 0.08, Math.sin(angle) * r);
                    level.addParticle(start.radiant() ? GOLD : MINT, p.x, p.y, p.z, 0.0, 0.006, 0.0);
                }
            }
            // Past 70% progress, an end-rod particle falls from above the subject every third
            // tick.
            if (progress() > 0.70 && visualTicks % 3 == 0) {
                level.addParticle(ParticleTypes.END_ROD, base.x, base.y + h, base.z, 0.0, -0.035, 0.0);
            }
        } else if (revealAge < 24) {
            double r = radius + revealAge * 0.13;
            for (int i = 0; i < 8; i++) {
                double a = i * Math.PI / 4.0 + revealAge * 0.05;
                Vec3 p = base.add(Math.cos(a) * r, 0.5 + revealAge * 0.035, Math.sin(a) * r);
                level.addParticle(start.radiant() ? GOLD : MINT, p.x, p.y, p.z, 0.0, 0.015, 0.0);
            }
        }
    }

    /**
     * Before the reveal, particles spiral inward at a radius that shrinks from 2.7 to 0.7 as
     * progress rises. Kind 2 uses sparks with 18 points, kind 3 uses portal and violet particles,
     * and any other kind uses gold and mint. After the reveal, a seven-point ring expands for 32
     * ticks.
     */
    private void summonParticles(Entity entity) {
        Vec3 base = entity == null ? start.origin() : entity.position();
        double age = clock.ticks();
        double t = progress();
        if (revealed) {
            if (revealAge < 32) for (int i = 0; i < 7; i++) {
                double a = i * Math.PI * 2 / 7 + revealAge * 0.06;
                double r = 1.5 + revealAge * 0.11;
                Vec3 p = base.add(Math.cos(a) * r, 0.3 + revealAge * 0.04, Math.sin(a) * r);
                level.addParticle(start.summon() == 3 ? VIOLET : MINT, p.x, p.y, p.z, 0.0, 0.02, 0.0);
            }
            return;
        }
        double height = start.summon() == 3 ? 3.1 : 2.1;
        // Each guardian kind has its own particle style.
        for (int i = 0; i < (start.summon() == 2 ? 18 : 9); i++) {
            // 2.399963 rad is the golden angle, which spreads successive points evenly around the
            // circle without lining up.
            double a = age * 0.10 + i * 2.399963;
            double r = (2.7 - 2.0 * t) * (1.0 + (i % 3) * 0.13);
            // Particles rise 0.028 blocks per tick and wrap at 1.7 times the core height.
            double y = 0.15 + ((age * 0.028 + i * 0.25) % (height * 1.7));
            Vec3 p = base.add(Math.cos(a) * r, y, Math.sin(a) * r);
            if (start.summon() == 2) {
                level.addParticle(ParticleTypes.ELECTRIC_SPARK, p.x, p.y, p.z,
                        -Math.cos(a) * 0.04, 0.01, -Math.sin(a) * 0.04);
                if (i % 3 == 0) level.addParticle(MINT, p.x, p.y, p.z, -Math.cos(a) * 0.04, 0.01, -Math.sin(a) * 0.04);
            } else if (start.summon() == 3) {
                level.addParticle(i % 2 == 0 ? ParticleTypes.PORTAL : VIOLET, p.x, p.y, p.z, 0.0, 0.015, 0.0);
            } else {
                level.addParticle(i % 3 == 0 ? GOLD : MINT, p.x, p.y, p.z, 0.0, 0.02, 0.0);
            }
        }
        if (visualTicks % 4 == 0) {
            for (int i = 0; i < 24; i++) {
                double a = i * Math.PI / 12.0;
                Vec3 p = base.add(Math.cos(a) * 2.9, 0.05, Math.sin(a) * 2.9);
                level.addParticle(start.summon() == 3 ? VIOLET : GOLD, p.x, p.y, p.z, 0.0, 0.006, 0.0);
            }
        }
        Vec3 core = base.add(0.0, height, 0.0);
        if (visualTicks % 3 == 0) level.addParticle(ParticleTypes.END_ROD, core.x, core.y, core.z, 0.0, 0.0, 0.0);
    }

    /**
     * A one-time spray of end-rod particles on the reveal: 72 for radiant scenes, 44 otherwise.
     * Directions follow the golden angle, horizontal speed cycles from 0.065 to 0.137, and
     * vertical speed runs from -0.08 to 0.08.
     */
    private void burst() {
        Entity entity = subject();
        Vec3 p = (entity == null ? start.origin() : entity.position())
                .add(0.0, entity == null ? 1.0 : entity.getBbHeight() * 0.55, 0.0);
        for (int i = 0; i < (start.radiant() ? 72 : 44); i++) {
            double a = i * 2.399963;
            double speed = 0.065 + (i % 7) * 0.012;
            level.addParticle(ParticleTypes.END_ROD, p.x, p.y, p.z,
                    Math.cos(a) * speed, ((i % 9) - 4) * 0.020, Math.sin(a) * speed);
        }
    }
}
