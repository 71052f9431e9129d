/*
 * Runs each feature of the mod through the game's console and checks the printed text. A Game is
 * built on a fresh world folder, fed console lines (slash commands, plus verbs such as give, use,
 * click, tick, key, party, inv and screen), and what each batch printed comes back from run as one
 * string. Game.atAltar places the altar at 0 64 3, turns the player to face it and puts a
 * Charizard in the party, so "attune 1" means that Charizard. Most tests use try-with-resources,
 * so close stops the game and restores System.out even when an assertion fails.
 */
package ca.garvedor.flookerstar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** One test a job of the mod, each through the game's console. */
class JobsTest {
    /**
     * JUnit makes a new empty folder for each test method. Inside one method, a second Game on the
     * same path reads what the first one saved.
     */
    @TempDir Path world;

    @Test
    void loadingRegistersItemsAndTabInOrder() {
        try (Game game = new Game(world)) {
            // Counts only ids in the mod's own namespace, so vanilla and Cobblemon items do not
            // change the 21.
            assertEquals(21, BuiltInRegistries.ITEM.keySet().stream().filter(id -> id.getNamespace().equals(FlookerStar.ID)).count());
            // The tab is looked up by its id and its stacks are mapped to item paths without the
            // namespace, so the list below keeps the tab's display order.
            List<String> tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(ResourceLocation.fromNamespaceAndPath(FlookerStar.ID, "flookerstar"))
                .buildContents().stream().map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath()).toList();
            // Matching the registry count of 21 checks that the tab shows as many stacks as the
            // mod registers items.
            assertEquals(21, tab.size());
            // Only the first six entries and the last one, at index 20, are fixed; the order of
            // the middle entries is not checked.
            assertEquals(List.of("flooker_star", "flooker_star_block", "flooker_altar", "flooker_star_catalyst",
                "matter_assembly", "matter_core"), tab.subList(0, 6));
            assertEquals("spirit_core", tab.get(20));
        }
    }

    @Test
    void helpCollectionGuideAndRecipes() {
        try (Game game = new Game(world)) {
            // With no argument, /flooker prints its help line, which the game shows as chat.
            assertTrue(game.run("/flooker").contains("[chat] [Flooker] Craft a Flooker Altar, hold a Star, and right-click the altar."));
            String collection = game.run("/flooker collection");
            assertTrue(collection.contains("Flooker collection: 0/34 appearances unlocked."));
            // Checks the order of the list: the blastoise line has to come before the venusaur
            // line.
            assertTrue(collection.indexOf("blastoise: Radiant locked; Flooker locked.") < collection.indexOf("venusaur:"));
            // Counts only lines that start with the chat and Flooker prefix, so other output from
            // the same run does not change the 18.
            assertEquals(18, collection.lines().filter(line -> line.startsWith("[chat] [Flooker]")).count());
            String guide = game.run("/flooker starborn");
            assertTrue(guide.contains("Matter Core: Auralith (level 70).") && guide.contains("Energy Core: Veyrion (level 70).")
                && guide.contains("Spirit Core: Eidralis (level 70)."));
            String recipes = game.run("/flooker recipes");
            // No recipe pack mod is loaded here, so the report names the missing AE2 part and the
            // command returns 0.
            assertTrue(recipes.contains("Missing pack ingredients: ae2:cell_component_256k") && recipes.contains("Command result: 0"));
            assertFalse(recipes.contains("minecraft:nether_star"));
        }
    }

    @Test
    void attuneByCommandAppliesTheFormAndSpendsTheItem() {
        try (Game game = Game.atAltar(world)) {
            // The Star is given and then spent by attuning party member 1, the Charizard from
            // atAltar.
            String out = game.run("give flookerstar:flooker_star", "/flooker attune 1");
            assertTrue(out.contains("[chat] [Flooker] Radiant form awakened!") && out.contains("Command result: 1"));
            assertTrue(out.contains("[sound] minecraft:ui.toast.challenge_complete") && out.contains("[particles]"));
            assertTrue(game.run("party").contains("aspects [flookerstar-flooker]"));
            // The text "flooker_star x" cannot match "flooker_star_block x1", so the check is
            // about leftover Stars only.
            assertFalse(game.run("inv").contains("flookerstar:flooker_star x"));
            assertTrue(game.run("/flooker collection").contains("charizard: Radiant complete; Flooker locked."));
            // A Star Block on the same member upgrades it, and the next check shows the new aspect
            // has replaced the old one.
            assertTrue(game.run("give flookerstar:flooker_star_block", "/flooker attune 1").contains("[chat] [Flooker] Flooker form awakened!"));
            assertTrue(game.run("party").contains("aspects [flookerstar-radiant]"));
            // One Radiant and one Flooker appearance of Charizard are recorded, which gives 2 of
            // 34.
            assertTrue(game.run("/flooker collection").contains("2/34 appearances unlocked"));
        }
    }

    @Test
    void altarScreenShowsThePartyAndRefreshes() {
        try (Game game = Game.atAltar(world)) {
            // "use" right-clicks the altar the player looks at while holding the Star.
            assertTrue(game.run("give flookerstar:flooker_star", "use").contains("Screen: FlookerAltarScreen"));
            assertTrue(game.run("screen").contains("\"ATTUNE WITH STAR\" at 183,260 260x22 active"));
            // Gengar joins after the screen is open; the next check shows the screen still lists
            // the old party.
            game.run("pokemon gengar");
            assertFalse(game.run("screen").contains("Gengar"));
            // 100,270 lies left of the attune button, which starts at x 183. After that click and
            // a tick, the card list includes Gengar.
            String refreshed = game.run("click 100 270", "tick", "screen");
            assertTrue(refreshed.contains("PartyCard \"Gengar, level 50\""));
        }
    }

    @Test
    void ritualRevealsAfterTheChargeAndRecordsTheForm() {
        try (Game game = Game.atAltar(world)) {
            // The attune button spans x 183 to 443 and y 260 to 282, so 300,270 presses it.
            game.run("give flookerstar:flooker_star", "use", "click 300 270", "tick");
            assertTrue(game.run("screen").contains("Screen: FlookerCutsceneScreen"));
            // 1 tick plus 158 ticks is 159 ticks with no form yet; the following single tick, the
            // 160th, is the reveal.
            assertFalse(game.run("tick 158", "party").contains("aspects [flookerstar-flooker]"));
            String reveal = game.run("tick", "party");
            assertTrue(reveal.contains("aspects [flookerstar-flooker]") && reveal.contains("[sound] minecraft:ui.toast.challenge_complete"), reveal);
            assertFalse(game.run("inv").contains("flookerstar:flooker_star x"));
            // Space after the reveal closes the cutscene screen.
            assertTrue(game.run("tick", "key space", "tick", "screen").contains("Screen: none"));
            assertTrue(game.run("/flooker collection").contains("charizard: Radiant complete"));
        }
    }

    @Test
    void summoningPutsEachGuardianInTheParty() {
        try (Game game = new Game(world)) {
            // Three Star Blocks go into slot 0, one for each guardian. Each core is then given
            // into slot 1 and held.
            game.run("setblock 0 64 3 flookerstar:flooker_altar", "look 0.5 64.5 3.5", "give flookerstar:flooker_star_block 3");
            for (String[] guardian : new String[][] {{"matter_core", "auralith"}, {"energy_core", "veyrion"}, {"spirit_core", "eidralis"}}) {
                game.run("give flookerstar:" + guardian[0], "select 1");
                assertTrue(game.run("use").contains("Screen: StarbornAltarScreen"));
                // 360,270 is the summon button of the Starborn screen.
                assertTrue(game.run("click 360 270", "tick", "screen").contains("Screen: FlookerCutsceneScreen"));
                // 1 tick plus 178 ticks leaves the guardian out of the party; it joins on the
                // 180th tick.
                assertFalse(game.run("tick 178", "party").contains(guardian[1]));
                String joined = game.run("tick", "key space", "tick", "screen", "party");
                assertTrue(joined.contains("flookerstar:" + guardian[1] + " Lv. 70"));
                assertTrue(joined.contains("Screen: none"));
            }
            String inventory = game.run("inv");
            // "_core" matches all three cores, so this checks that every core and every Star Block
            // was spent.
            assertFalse(inventory.contains("_core") || inventory.contains("flooker_star_block"));
        }
    }

    @Test
    void guardianAwakensWithAStarBlockThenSwitchesFree() {
        try (Game game = Game.atAltar(world)) {
            // Auralith becomes party member 2, after the Charizard.
            game.run("pokemon flookerstar:auralith 70", "give flookerstar:flooker_star");
            // Holding a plain Star, the guardian refuses and nothing is spent.
            assertTrue(game.run("/flooker attune 2").contains("Hold a Flooker Star Block to awaken this guardian's Flooker form."));
            game.run("give flookerstar:flooker_star_block", "select 1");
            assertTrue(game.run("/flooker attune 2").contains("Worldforge Form awakened!"));
            String party = game.run("party");
            assertTrue(party.contains("aspects [flookerstar-radiant]") && party.contains(StarbornRadiance.UNLOCK));
            // Selects an empty hotbar slot, so the next two attunes switch the form with no item
            // held.
            game.run("select 2");
            assertTrue(game.run("/flooker attune 2").contains("Original form restored. Flooker remains unlocked."));
            assertTrue(game.run("/flooker attune 2").contains("Worldforge Form awakened!"));
            // The Star given at the start is still whole, so switching a guardian's form costs
            // nothing.
            assertTrue(game.run("inv").contains("slot 0: flookerstar:flooker_star x1"));
            // Opens the altar with an empty hand and runs the on-screen ritual; 200 ticks is well
            // past the reveal.
            game.run("use", "click 100 97", "click 300 270", "tick 200");
            // The guardian was awakened just before, so this ritual switches it back, and the
            // message goes to the action bar.
            assertTrue(game.run("key space", "tick").contains("[action bar] Original form restored. Flooker remains unlocked."));
        }
    }

    @Test
    void collectionIsKeptAcrossRestarts() {
        try (Game game = Game.atAltar(world)) {
            // Closing this Game saves the collection into the world folder; the next Game loads it
            // from there.
            game.run("give flookerstar:flooker_star", "/flooker attune 1");
        }
        try (Game game = new Game(world)) {
            assertTrue(game.run("/flooker collection").contains("1/34 appearances unlocked"));
        }
    }

    @Test
    void appearancePackOnlyWithMegaShowdown() {
        // With the mega_showdown mod present, loading adds the built-in appearance pack. started
        // holds only the text printed during loading.
        try (Game game = new Game(world, "mega_showdown")) {
            assertTrue(game.started.contains("Pack added: flookerstar:packs/mega_showdown \"Flooker Star appearances\" position TOP, always active"));
        }
        try (Game game = new Game(world)) {
            assertFalse(game.started.contains("Pack added"));
        }
    }

    @Test
    void scenesEndCleanlyWhenLeftOrStopped() {
        try (Game game = Game.atAltar(world)) {
            game.run("give flookerstar:flooker_star", "use", "click 300 270", "tick 20");
            // After 20 ticks, still before the reveal, the player moves far from the altar. Two
            // ticks later the scene has ended.
            String left = game.run("tp 20 64 20", "tick 2", "party", "inv");
            assertTrue(left.contains("[action bar] The altar is out of reach."));
            // The subject must not be left out in the world, and the Star must come back unspent.
            assertFalse(left.contains("(sent out)"));
            assertTrue(left.contains("flookerstar:flooker_star x1"));
        }
        // Not in try-with-resources, because the checks after close still read game.main.
        Game game = new Game(world);
        game.run("setblock 0 64 3 flookerstar:flooker_altar", "look 0.5 64.5 3.5", "give flookerstar:flooker_star_block",
            "give flookerstar:spirit_core", "select 1", "use", "click 360 270", "tick 20");
        // This game has no party members, so the first Pokemon entity in the overworld is the
        // guardian being summoned.
        PokemonEntity guardian = (PokemonEntity) game.main.server.overworld().entities().stream()
            .filter(entity -> entity instanceof PokemonEntity).findFirst().orElseThrow();
        // Stopping the game in mid-scene removes the guardian, leaves party index 0 empty, and
        // puts the core back in slot 1 and the Star Block in slot 0.
        game.close();
        assertTrue(guardian.isRemoved());
        assertEquals(null, Cobblemon.INSTANCE.getStorage().getParty(game.main.player).get(0));
        assertTrue(game.main.player.getInventory().getItem(1).is(FlookerStar.PARTS.get("spirit_core").get()));
        assertTrue(game.main.player.getInventory().getItem(0).is(FlookerStar.STAR_BLOCK_ITEM.get()));
    }

    @Test
    void pendingGuardianLoadedFromDiskIsDropped() {
        try (Game game = new Game(world)) {
            // Builds a Veyrion entity directly instead of summoning one.
            PokemonEntity entity = new PokemonEntity(game.main.server.overworld(),
                PokemonProperties.Companion.parse("flookerstar:veyrion level=70", " ", "=").create());
            entity.setPos(Vec3.ZERO);
            entity.getPersistentData().putBoolean(StarbornSummoning.PENDING, true);
            // The third argument marks the entity as loaded from disk. A pending guardian arriving
            // that way is cancelled.
            EntityJoinLevelEvent loaded = new EntityJoinLevelEvent(entity, game.main.server.overworld(), true);
            NeoForge.EVENT_BUS.post(loaded);
            assertTrue(loaded.isCanceled());
            // The same flagged entity joining fresh is kept, so a join is dropped only when the
            // flag is set and the entity came from disk.
            EntityJoinLevelEvent fresh = new EntityJoinLevelEvent(entity, game.main.server.overworld(), false);
            NeoForge.EVENT_BUS.post(fresh);
            assertFalse(fresh.isCanceled());
        }
    }
}
