/*
 * Wires the mod into the game: deferred registers hold its items, blocks, block codec, creative
 * tab and menu type, and the constructor attaches them to the mod event bus so their entries are
 * created during registration. The constructor also subscribes the altar click handler, the
 * command tree, and the ritual, scene and summoning listeners on the global NeoForge bus. A
 * main-hand right-click on an altar opens its menu unless the player has a scene running. The
 * /flooker command prints help, collection progress, guardian details and a check of required
 * recipe items, and its attune branch hands a party slot to the attunement logic and reports the
 * outcome.
 */
package ca.garvedor.flookerstar;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.serialization.MapCodec;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.UuidArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Registers every Flooker Star item, block, menu and command. */
@Mod(FlookerStar.ID)
public final class FlookerStar {
    /**
     * Mod id, used as the namespace of every register below and as the namespace StarbornRadiance
     * requires on guardian species ids.
     */
    public static final String ID = "flookerstar";

    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(ID);
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(Registries.BLOCK, ID);
    public static final DeferredRegister<MapCodec<? extends Block>> BLOCK_TYPES =
        DeferredRegister.create(Registries.BLOCK_TYPE, ID);
    /**
     * Codec for the altar block type, built with simpleCodec so the block is rebuilt from its
     * properties alone; it shares its path with the altar block.
     */
    public static final DeferredHolder<MapCodec<? extends Block>, MapCodec<FlookerAltarBlock>> ALTAR_TYPE =
        BLOCK_TYPES.register("flooker_altar", () -> Block.simpleCodec(FlookerAltarBlock::new));
    public static final DeferredRegister<CreativeModeTab> TABS =
        DeferredRegister.create(Registries.CREATIVE_MODE_TAB, ID);
    public static final DeferredRegister<MenuType<?>> MENUS =
        DeferredRegister.create(Registries.MENU, ID);
    /**
     * The menu type is created through IMenuTypeExtension, whose factory also receives the extra
     * buffer sent when the menu opens, so FlookerAltarMenu::new must take the window id, inventory
     * and that buffer.
     */
    public static final DeferredHolder<MenuType<?>, MenuType<FlookerAltarMenu>> ALTAR_MENU =
        MENUS.register("flooker_altar", () -> IMenuTypeExtension.create(FlookerAltarMenu::new));

    public static final DeferredItem<Item> STAR = ITEMS.registerSimpleItem("flooker_star",
        new Item.Properties().rarity(Rarity.EPIC).fireResistant());
    public static final DeferredItem<Item> CATALYST = ITEMS.registerSimpleItem("flooker_star_catalyst",
        new Item.Properties().rarity(Rarity.RARE).fireResistant());

    /**
     * Hardness 5 and blast resistance 30; the light function returns 15 for every state, so the
     * block always glows at full level.
     */
    public static final DeferredHolder<Block, Block> STAR_BLOCK = BLOCKS.register("flooker_star_block",
        () -> new Block(BlockBehaviour.Properties.of().strength(5.0F, 30.0F).sound(SoundType.AMETHYST)
            .lightLevel(state -> 15)));
    public static final DeferredHolder<Block, Block> ALTAR = BLOCKS.register("flooker_altar",
        () -> new FlookerAltarBlock(BlockBehaviour.Properties.of().strength(4.0F, 20.0F)
            .sound(SoundType.AMETHYST).lightLevel(state -> 8).noOcclusion()));
    /**
     * Block items call STAR_BLOCK.get() and ALTAR.get() inside their suppliers, which only works
     * because NeoForge registers blocks before items.
     */
    public static final DeferredItem<BlockItem> STAR_BLOCK_ITEM = ITEMS.register("flooker_star_block",
        () -> new BlockItem(STAR_BLOCK.get(), new Item.Properties().rarity(Rarity.EPIC).fireResistant()));
    public static final DeferredItem<BlockItem> ALTAR_ITEM = ITEMS.register("flooker_altar",
        () -> new BlockItem(ALTAR.get(), new Item.Properties().rarity(Rarity.RARE)));

    /**
     * Insertion-ordered so the creative tab lists parts in registration order: each assembly
     * followed by its core, ending with spirit_core, for 17 entries in all.
     */
    public static final Map<String, DeferredItem<Item>> PARTS = new LinkedHashMap<>();

    static {
        // Each name yields two items; for example "matter" gives matter_assembly (rare) and
        // matter_core (epic, fire resistant), and each map key equals its registry path.
        for (String core : List.of("matter", "storage", "energy", "mechanical", "magic", "nature", "dragon", "mons")) {
            PARTS.put(core + "_assembly", ITEMS.registerSimpleItem(core + "_assembly",
                new Item.Properties().rarity(Rarity.RARE)));
            PARTS.put(core + "_core", ITEMS.registerSimpleItem(core + "_core",
                new Item.Properties().rarity(Rarity.EPIC).fireResistant()));
        }
        PARTS.put("spirit_core", ITEMS.registerSimpleItem("spirit_core",
            new Item.Properties().rarity(Rarity.EPIC).fireResistant()));
        // The tab's display items resolve their holders lazily, only when the tab contents are
        // built, which happens after registration has finished.
        TABS.register("flookerstar", () -> CreativeModeTab.builder()
            .title(Component.literal("Flooker Star"))
            .icon(() -> new ItemStack(STAR.get()))
            .displayItems((parameters, output) -> {
                output.accept(STAR.get());
                output.accept(STAR_BLOCK_ITEM.get());
                output.accept(ALTAR_ITEM.get());
                output.accept(CATALYST.get());
                PARTS.values().forEach(item -> output.accept(item.get()));
            })
            .build());
    }

    /**
     * Each of the five deferred registers must be attached here; an omitted one never creates its
     * entries, and get() on its holders then fails.
     */
    public FlookerStar(IEventBus bus) {
        ITEMS.register(bus);
        BLOCKS.register(bus);
        BLOCK_TYPES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
        // Pack and network setup listen on the mod bus, while gameplay handlers below go on the
        // global NeoForge bus.
        bus.addListener(FlookerResourcePacks::addPacks);
        bus.addListener(FlookerNetwork::register);
        NeoForge.EVENT_BUS.addListener(this::commands);
        NeoForge.EVENT_BUS.addListener(this::openAltar);
        NeoForge.EVENT_BUS.addListener(FlookerRituals::tick);
        NeoForge.EVENT_BUS.addListener(FlookerScenes::tick);
        NeoForge.EVENT_BUS.addListener(FlookerScenes::entityTick);
        NeoForge.EVENT_BUS.addListener(FlookerScenes::stop);
        NeoForge.EVENT_BUS.addListener(StarbornSummoning::tick);
        NeoForge.EVENT_BUS.addListener(StarbornSummoning::entityTick);
        NeoForge.EVENT_BUS.addListener(StarbornSummoning::entityJoin);
        NeoForge.EVENT_BUS.addListener(StarbornSummoning::stop);
    }

    /**
     * Every message gets the same gold "[Flooker]" prefix, so command and attunement feedback
     * reads alike.
     */
    private static void tell(ServerPlayer player, String message) {
        player.sendSystemMessage(Component.literal("[Flooker] " + message).withStyle(ChatFormatting.GOLD));
    }

    /**
     * The off-hand firing of the same click is ignored, as is any click on a block other than the
     * altar.
     */
    private void openAltar(PlayerInteractEvent.RightClickBlock event) {
        if (event.getHand() != InteractionHand.MAIN_HAND
            || !event.getLevel().getBlockState(event.getPos()).is(ALTAR.get())) return;
        // Cancelling with SUCCESS stops vanilla block and item use on both sides; the client then
        // returns at the next check, since only a ServerPlayer passes it.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Whether or not the held item is a Starborn offering, the menu opens only when no scene
        // is active for the player, so a click during a ritual does nothing beyond cancelling.
        StarbornSummoning.Guardian guardian = StarbornSummoning.offering(player.getMainHandItem());
        if (guardian != null) {
            if (!FlookerScenes.active(player)) FlookerAltarMenu.open(player, event.getPos());
            return;
        }
        if (!FlookerScenes.active(player)) FlookerAltarMenu.open(player, event.getPos());
    }

    private void commands(RegisterCommandsEvent event) {
        // Bare /flooker prints help; attune takes a slot from 1 to 6, passed on as a 0-based index
        // (slot 3 becomes 2), optionally with a Pokemon UUID for FlookerAttunement; collection,
        // starborn and recipes only print information. Executors return 1 on success and 0
        // otherwise.
        event.getDispatcher().register(Commands.literal("flooker")
            .executes(context -> {
                tell(context.getSource().getPlayerOrException(),
                    "Craft a Flooker Altar, hold a Star, and right-click the altar. /flooker collection | /flooker recipes");
                return 1;
            })
            .then(Commands.literal("attune")
                .then(Commands.argument("slot", IntegerArgumentType.integer(1, 6)).executes(context -> attune(
                    context.getSource().getPlayerOrException(),
                    IntegerArgumentType.getInteger(context, "slot") - 1, true))
                    .then(Commands.argument("pokemon", UuidArgument.uuid()).executes(context -> attune(
                        context.getSource().getPlayerOrException(),
                        IntegerArgumentType.getInteger(context, "slot") - 1, true,
                        UuidArgument.getUuid(context, "pokemon")))))
            )
            .then(Commands.literal("collection").executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                // Progress comes from FlookerRules.unlockedCount over the player's stored entries,
                // printed as a count out of TOTAL_APPEARANCES.
                Set<String> found = FlookerCollection.get(player.server).entries(player.getUUID());
                tell(player, "Flooker collection: " + FlookerRules.unlockedCount(found)
                    + "/" + FlookerRules.TOTAL_APPEARANCES + " appearances unlocked.");
                // Copying into a TreeSet prints the species in alphabetical order, whatever order
                // FlookerRules.SPECIES has.
                for (String species : new TreeSet<>(FlookerRules.SPECIES)) {
                    tell(player, species + ": Radiant " + (found.contains(species + ":flooker") ? "complete" : "locked")
                        + "; Flooker " + (found.contains(species + ":radiant") ? "complete" : "locked") + ".");
                }
                return 1;
            }))
            .then(Commands.literal("starborn").executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                tell(player, "Hold a Matter, Energy, or Spirit Core and right-click your altar. "
                    + "Carry one Flooker Star Block and leave a party slot empty.");
                // One line per Guardian constant, so a new constant is listed without changing
                // this command.
                for (StarbornSummoning.Guardian guardian : StarbornSummoning.Guardian.values()) {
                    tell(player, guardian.title + " Core: " + guardian.displayName() + " (level 70).");
                }
                tell(player, "Space reveals; Esc cancels before the reveal and preserves both offerings.");
                return 1;
            }))
            .then(Commands.literal("recipes").executes(context -> {
                ServerPlayer player = context.getSource().getPlayerOrException();
                tell(player, "Build 0.2.20, Minecraft 1.21.1, Cobblemon 1.7.3. "
                    + "A Star requires one Pika Star, 65 ATM Stars, and eight assemblies.");
                // An ingredient counts as missing when its id is absent from the item registry;
                // ResourceLocation.parse throws on a malformed id, so every entry of REQUIRED must
                // be a valid namespace:path string.
                List<String> missing = RecipeIngredients.REQUIRED.stream()
                    .filter(id -> !BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse(id))).toList();
                tell(player, missing.isEmpty() ? "All recipe ingredients are registered."
                    : "Missing pack ingredients: " + String.join(", ", missing));
                // Returning 0 when anything is missing lets command result consumers see the check
                // as failed.
                return missing.isEmpty() ? 1 : 0;
            })));
    }

    /**
     * Overload with no expected Pokemon; slot is 0-based, as the command passes the typed value
     * minus one.
     */
    public static int attune(ServerPlayer player, int slot, boolean requireAltar) {
        return attune(player, slot, requireAltar, null);
    }

    public static int attune(ServerPlayer player, int slot, boolean requireAltar, UUID expectedPokemon) {
        // Attunement is refused while a scene is active for the player, so it cannot overlap a
        // running ritual.
        if (FlookerScenes.active(player)) {
            tell(player, "Finish or cancel your current ritual first.");
            return 0;
        }
        FlookerAttunement.Result result =
            FlookerAttunement.apply(player, slot, expectedPokemon, requireAltar);
        // The result message is sent whether or not attunement succeeded; celebration and the
        // completion check follow only on success.
        tell(player, result.message());
        if (!result.success()) return 0;
        FlookerRituals.celebrate(player, result.pokemon(), result.radiant());
        // The collection is re-read after apply, so the completion message appears on the
        // attunement that brings the count to TOTAL_APPEARANCES and on each later success while it
        // stays there.
        if (FlookerRules.unlockedCount(FlookerCollection.get(player.server).entries(player.getUUID()))
            == FlookerRules.TOTAL_APPEARANCES) {
            tell(player, "Collection complete: all " + FlookerRules.TOTAL_APPEARANCES + " Flooker appearances!");
        }
        return 1;
    }
}
