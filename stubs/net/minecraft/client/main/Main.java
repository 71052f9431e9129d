// Stand-in for the game's launcher: loads the mods through their @Mod classes, then plays one single-player game from console lines.
package net.minecraft.client.main;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Main {
    /** The one offline player keeps the same UUID in every game, so saved data finds it again. */
    static {
        // The event bus logs through log4j's API; the simple logger keeps it quiet without log4j-core.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    public static final UUID PLAYER = UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /**
     * Unlike the game's launcher, which opens a window and runs the client loop, this one reads
     * only --world and --mods as name and value pairs. It ignores other names and a trailing odd
     * argument, runs each standard-input line until a line reading quit or the end of input, then
     * stops the server.
     */
    public static void main(String[] args) throws IOException {
        Path world = Path.of("run", "world");
        List<String> mods = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--world")) world = Path.of(args[i + 1]);
            else if (args[i].equals("--mods")) mods.addAll(Arrays.asList(args[i + 1].split(",")));
        }
        Main game = new Main(world, mods);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) game.run(line);
        game.stop();
    }

    public Main(Path world, Collection<String> otherMods) {
        List<Class<?>> modClasses = modClasses();
        Set<String> loaded = new LinkedHashSet<>(List.of("neoforge", "minecraft", "cobblemon"));
        modClasses.forEach(type -> loaded.add(type.getAnnotation(Mod.class).value()));
        loaded.addAll(otherMods);
        ModList.setLoaded(loaded);
        BuiltInRegistries.reset();
        PacketDistributor.clear();
        Cobblemon.INSTANCE.getStorage().clear();
        NeoForge.EVENT_BUS = BusBuilder.builder().build();
        IEventBus modBus = BusBuilder.builder().build();
        // Every @Mod class is built here with one shared mod bus and must have a public
        // constructor taking just that bus, or loading fails. The mod loader gives each mod its
        // own bus and also accepts constructors taking the mod container or the dist.
        for (Class<?> type : modClasses) {
            try {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct " + type.getName(), e);
            }
        }
        for (Registry<?> registry : BuiltInRegistries.all()) modBus.post(new RegisterEvent(registry.key(), registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterMenuScreensEvent());
        modBus.post(new RegisterShadersEvent(new ResourceProvider() {}));
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES));
        modBus.post(new AddPackFindersEvent(PackType.SERVER_DATA));
        System.out.println("Mods loaded: " + String.join(", ", loaded));
        for (String id : loaded) report(id);
        System.out.println("Payload types: " + PacketDistributor.registeredCount()
                + "; shaders: " + RegisterShadersEvent.SHADERS);

        server = new MinecraftServer(world);
        player = new ServerPlayer(server, server.overworld(), PLAYER);
        player.setPos(0.5, 64.0, 0.5);
        server.getPlayerList().add(player);
        server.overworld().addFreshEntity(player);
        minecraft = Minecraft.start(server, player);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        System.out.println("World " + world + " ready; the player stands at 0.5 64 0.5.");
    }

    /** Counts what one mod registered, and lists the creative tabs' entries in their order. */
    private static void report(String namespace) {
        List<String> counts = new ArrayList<>();
        for (Registry<?> registry : BuiltInRegistries.all()) {
            long count = registry.keySet().stream().filter(id -> id.getNamespace().equals(namespace)).count();
            if (count > 0) counts.add(count + " " + registry.key().location().getPath());
        }
        if (counts.isEmpty()) return;
        System.out.println("  " + namespace + ": " + String.join(", ", counts));
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
            if (!id.getNamespace().equals(namespace)) continue;
            List<ItemStack> entries = BuiltInRegistries.CREATIVE_MODE_TAB.get(id).buildContents();
            System.out.println("  creative tab " + id + " (" + entries.size() + " entries): "
                    + String.join(", ", entries.stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList()));
        }
    }

    /**
     * Finds the @Mod classes in every root that holds a META-INF/neoforge.mods.toml, common before
     * client, as the loader constructs them.
     */
    static List<Class<?>> modClasses() {
        List<Class<?>> found = new ArrayList<>();
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
                URI uri = url.toURI();
                if (uri.getScheme().equals("jar")) {
                    try { FileSystems.newFileSystem(uri, Map.of()); } catch (java.nio.file.FileSystemAlreadyExistsException ignored) { }
                }
                Path root = Path.of(uri).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        // The mod loader reads annotations while scanning classes. Here a class
                        // file is only a candidate when its bytes hold the annotation's descriptor
                        // text, and the class, loaded without initialising, is then checked for
                        // @Mod itself.
                        if (!new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains("Lnet/neoforged/fml/common/Mod;")) continue;
                        String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                        Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                        if (type.isAnnotationPresent(Mod.class)) found.add(type);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not scan for mods", e);
        }
        found.sort(Comparator.comparing((Class<?> type) -> Arrays.asList(type.getAnnotation(Mod.class).dist()).contains(net.neoforged.api.distmarker.Dist.DEDICATED_SERVER) ? 0 : 1)
                .thenComparing(Class::getName));
        return found;
    }

    /** Runs one console line. */
    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            if (line.isBlank()) return;
            if (line.trim().startsWith("/")) command(line.trim().substring(1));
            else switch (words[0]) {
                case "give" -> give(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "select" -> {
                    int slot = Integer.parseInt(words[1]);
                    if (slot < 0 || slot > 8) throw new IllegalArgumentException("select takes 0 to 8");
                    player.getInventory().selected = slot;
                    minecraft.player.getInventory().selected = slot;
                }
                case "inv" -> inventory();
                case "pokemon" -> pokemon(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 50);
                case "party" -> party();
                case "setblock" -> setblock(pos(words, 1), words[4]);
                case "tp" -> teleport(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "look" -> look(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                case "use" -> use();
                case "click" -> click(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                case "key" -> key(words[1]);
                case "screen" -> screen(words.length > 1 ? words[1] : null);
                case "tick" -> {
                    int ticks = words.length > 1 ? Integer.parseInt(words[1]) : 1;
                    for (int i = 0; i < ticks; i++) tick();
                }
                default -> System.out.println("Unknown console command: " + words[0]);
            }
        } catch (RuntimeException | IOException e) {
            System.out.println("Error: " + e);
        }
        effects();
    }

    private void command(String command) {
        try {
            System.out.println("Command result: " + dispatcher.execute(command, new CommandSourceStack(player)));
        } catch (CommandSyntaxException e) {
            System.out.println("[command error] " + e.getMessage());
        }
    }

    private void give(String id, int count) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null || item == Items.AIR) throw new IllegalArgumentException("Unknown item " + id);
        player.getInventory().add(new ItemStack(item, count));
        syncInventory();
        System.out.println("Gave " + count + " " + id);
    }

    private void inventory() {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (!stack.isEmpty()) System.out.println("  slot " + slot + (slot == player.getInventory().selected ? " (held)" : "")
                    + ": " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " x" + stack.getCount());
        }
        System.out.println("  held slot: " + player.getInventory().selected);
    }

    private void pokemon(String species, int level) {
        Pokemon pokemon = PokemonProperties.Companion.parse(species + " level=" + level, " ", "=").create();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        System.out.println(party.add(pokemon) ? "Added " + pokemon.getSpecies().getResourceIdentifier() + " to the party."
                : "The party is full.");
    }

    private void party() {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        for (int slot = 0; slot < 6; slot++) {
            Pokemon pokemon = party.get(slot);
            System.out.println("  " + (slot + 1) + ": " + (pokemon == null ? "empty" : pokemon.getSpecies().getResourceIdentifier()
                    + " Lv. " + pokemon.getLevel() + " " + pokemon.getUuid() + " aspects " + pokemon.getForcedAspects().stream().sorted().toList()
                    + " flags " + pokemon.getPersistentData() + (pokemon.getEntity() == null ? "" : " (sent out)")));
        }
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private void setblock(BlockPos pos, String id) {
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(id));
        if (block == null) throw new IllegalArgumentException("Unknown block " + id);
        server.overworld().setBlockAndUpdate(pos, block.defaultBlockState());
        System.out.println("Set " + id + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
    }

    private void teleport(double x, double y, double z) {
        player.setPos(x, y, z);
        minecraft.player.setPos(x, y, z);
        System.out.println("Teleported to " + x + " " + y + " " + z);
    }

    private void look(double x, double y, double z) {
        Vec3 eye = player.getEyePosition(), to = new Vec3(x, y, z).subtract(eye);
        float yaw = (float) (Math.toDegrees(Math.atan2(to.z, to.x)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)));
        for (Entity entity : List.<Entity>of(player, minecraft.player)) {
            entity.setYRot(yaw);
            entity.setXRot(pitch);
        }
        System.out.println("Looking at " + x + " " + y + " " + z);
    }

    private void use() {
        HitResult hit = player.pick(4.5, 1.0F, false);
        if (!(hit instanceof BlockHitResult block) || hit.getType() != HitResult.Type.BLOCK) {
            System.out.println("No block in reach.");
            return;
        }
        BlockPos pos = block.getBlockPos();
        System.out.println("Right-click " + BuiltInRegistries.BLOCK.getKey(server.overworld().getBlockState(pos).getBlock())
                + " at " + pos.getX() + " " + pos.getY() + " " + pos.getZ());
        // Only the event is posted here, for the main hand and then the off hand, stopping at the
        // first cancel. If no listener cancels it, nothing else happens, whereas the game then
        // lets the block and the held item act.
        for (InteractionHand hand : InteractionHand.values()) {
            PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, block);
            NeoForge.EVENT_BUS.post(event);
            if (event.isCanceled()) {
                System.out.println("Handled: " + event.getCancellationResult());
                break;
            }
        }
        screenName();
    }

    private void click(double x, double y) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        AbstractWidget widget = minecraft.screen.widgets().stream()
                .filter(w -> w.visible && w.active && w.isMouseOver(x, y)).findFirst().orElse(null);
        minecraft.screen.mouseClicked(x, y, 0);
        System.out.println(widget == null ? "Clicked nothing." : "Clicked " + widget.getMessage().getString());
        screenName();
    }

    private void key(String name) {
        if (minecraft.screen == null) throw new IllegalStateException("No screen is open");
        int code = switch (name) {
            case "escape" -> 256;
            case "space" -> 32;
            case "enter" -> 257;
            default -> Integer.parseInt(name);
        };
        minecraft.screen.keyPressed(code, 0, 0);
        screenName();
    }

    private void screenName() {
        System.out.println("Screen: " + (minecraft.screen == null ? "none" : minecraft.screen.getClass().getSimpleName()));
    }

    private void screen(String file) throws IOException {
        screenName();
        if (minecraft.screen == null) return;
        minecraft.renderScreen(1.0F);
        for (AbstractWidget widget : minecraft.screen.widgets()) {
            System.out.println("  " + widget.getClass().getSimpleName() + " \"" + widget.getMessage().getString() + "\" at "
                    + widget.getX() + "," + widget.getY() + " " + widget.getWidth() + "x" + widget.getHeight()
                    + (widget.active ? " active" : " inactive") + (widget.visible ? "" : " hidden"));
        }
        if (file != null) {
            ImageIO.write(minecraft.lastPicture(), "png", Path.of(file).toFile());
            System.out.println("Saved " + file);
        }
    }

    /** One game tick, server then client, in the order the game runs them. */
    public void tick() {
        // In the game the server and client tick on separate threads with full world simulation.
        // Here one call runs these steps in order: server, level and entity tick events, then
        // closing or syncing the open menu, copying the inventory, counting down hurt times,
        // delivering queued payloads, the client tick and render events, and finally a repaint of
        // any open screen.
        ServerLevel level = server.overworld();
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        for (Entity entity : List.copyOf(level.entities())) if (!entity.isRemoved()) NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
        AbstractContainerMenu open = player.containerMenu;
        if (open != player.inventoryMenu) {
            if (!open.stillValid(player)) player.closeContainer();
            else {
                open.broadcastChanges();
                player.syncMenuData();
            }
        }
        syncInventory();
        for (Entity entity : level.entities()) if (entity instanceof LivingEntity living && living.hurtTime > 0) living.hurtTime--;
        PacketDistributor.deliver();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(new DeltaTracker(1.0F)));
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(),
                minecraft.gameRenderer.getMainCamera()));
        for (Entity entity : List.copyOf(level.entities())) if (entity instanceof PokemonEntity pokemon)
            NeoForge.EVENT_BUS.post(new RenderLivingEvent.Post<>(pokemon, 1.0F, new PoseStack()));
        if (minecraft.screen != null) minecraft.renderScreen(1.0F);
    }

    /** The client's copy of the inventory follows the server's, as the inventory menu's sync does. */
    private void syncInventory() {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++)
            minecraft.player.getInventory().setItem(slot, player.getInventory().getItem(slot).copy());
        minecraft.player.getInventory().selected = player.getInventory().selected;
    }

    /** Prints and clears the sounds played and the particles sent since the last line. */
    private static void effects() {
        for (String sound : Level.SOUNDS) System.out.println("[sound] " + sound);
        Level.SOUNDS.clear();
        if (Level.particles > 0) System.out.println("[particles] " + Level.particles);
        Level.particles = 0;
    }

    /** Stops the server: scenes end, saved data is written. */
    public void stop() {
        server.stop();
        // The last payloads still reach the client, so a scene ended by the stop closes there too.
        PacketDistributor.deliver();
        effects();
        System.out.println("Server stopped; world saved.");
    }
}
