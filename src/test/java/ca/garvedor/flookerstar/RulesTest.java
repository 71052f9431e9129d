/*
 * Checks the refusals and error paths behind the features: each refusal leaves the items where
 * they were, and each cancelled or blocked ritual spends nothing. Most tests drive a Game through
 * its console. Others call StarbornSummoning.begin directly, save and load FlookerCollection
 * directly, or encode and decode the network payloads through their codecs.
 */
package ca.garvedor.flookerstar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules and error paths that the jobs rest on. */
class RulesTest {
    /**
     * Each test method gets its own world folder.
     */
    @TempDir Path world;

    @Test
    void attunementRefusalsSpendNothing() {
        try (Game game = Game.atAltar(world)) {
            // With nothing held, this refusal comes first.
            assertTrue(game.run("/flooker attune 1").contains("Hold a Flooker Star or Star Block."));
            game.run("give flookerstar:flooker_star", "pokemon pikachu");
            // The slot argument accepts 1 to 6, and the range message comes from the command's
            // integer argument.
            assertTrue(game.run("/flooker attune 7").contains("Integer must not be more than 6, found 7"));
            // The party has two members, so slot 3 is empty.
            assertTrue(game.run("/flooker attune 3").contains("Choose a Pokemon in your own party."));
            // Pikachu in slot 2 is a species that cannot be attuned, unlike Charizard.
            assertTrue(game.run("/flooker attune 2").contains("This species cannot be attuned."));
            // A UUID that does not match the member in slot 1 is treated as a party that changed
            // since the screen was built.
            assertTrue(game.run("/flooker attune 1 " + UUID.randomUUID()).contains("Your party changed. Refresh the party and choose again."));
            // Looking up at y 80 turns the view away from the altar, so the reach check refuses.
            assertTrue(game.run("look 0.5 80 0.5", "/flooker attune 1").contains("Look at your Flooker Altar from within six blocks."));
            // The Star stays in slot 0 and the Star Block goes into slot 1, which is then held.
            game.run("look 0.5 64.5 3.5", "give flookerstar:flooker_star_block", "select 1");
            // A Star Block cannot come before the Radiant appearance.
            assertTrue(game.run("/flooker attune 1").contains("Use one Flooker Star for the Radiant appearance first."));
            // Slot 0 now holds 1 + 2 = 3 Stars, and the successful attune spends one.
            game.run("select 0", "give flookerstar:flooker_star 2", "/flooker attune 1");
            // A second Star on the same member is refused.
            assertTrue(game.run("/flooker attune 1").contains("This Pokemon already has the Radiant appearance. Upgrade it with a Flooker Star Block."));
            // The Star Block upgrade succeeds, and a Star is refused after it.
            game.run("select 1", "/flooker attune 1", "select 0");
            assertTrue(game.run("/flooker attune 1").contains("This Pokemon already has the Flooker appearance."));
            // 3 Stars minus the one spent gives 2, so none of the refusals took an item.
            assertTrue(game.run("inv").contains("slot 0 (held): flookerstar:flooker_star x2"));
        }
    }

    @Test
    void ritualCancelledBeforeTheRevealKeepsTheStarAndAfterKeepsTheForm() {
        try (Game game = Game.atAltar(world)) {
            // 40 ticks is well before the 160-tick reveal.
            game.run("give flookerstar:flooker_star 2", "use", "click 300 270", "tick 40");
            assertTrue(game.run("/flooker attune 1").contains("Finish or cancel your current ritual first."));
            // Escape before the reveal ends the scene with no aspect, both Stars kept, and the
            // subject not left out.
            String cancelled = game.run("key escape", "tick", "screen", "party", "inv");
            assertTrue(cancelled.contains("Screen: none") && cancelled.contains("aspects []") && cancelled.contains("flooker_star x2"));
            assertFalse(cancelled.contains("(sent out)"));
            // Space comes at tick 21, long before the reveal, yet the checks below show the form
            // kept and one Star spent, so the later Escape does not undo it.
            game.run("use", "click 300 270", "tick 20", "key space", "tick", "key escape", "tick");
            String kept = game.run("screen", "party", "inv");
            assertTrue(kept.contains("Screen: none") && kept.contains("aspects [flookerstar-flooker]") && kept.contains("flooker_star x1"));
        }
    }

    @Test
    void summoningEndsWithoutSpendingWhenCancelledOrThePartyFills() {
        try (Game game = new Game(world)) {
            // Escape at tick 30 ends the summoning before the guardian joins.
            game.run("setblock 0 64 3 flookerstar:flooker_altar", "look 0.5 64.5 3.5", "give flookerstar:flooker_star_block",
                "give flookerstar:energy_core", "select 1", "use", "click 360 270", "tick 30", "key escape", "tick");
            assertTrue(game.run("party").contains("1: empty"));
            // Five Pokemon leave one party slot free, so a second summoning can start.
            game.run("pokemon charizard", "pokemon gengar", "pokemon lucario", "pokemon mewtwo", "pokemon rayquaza",
                "use", "click 360 270", "tick 30");
            // Filling the last slot during the scene ends it on the next tick with this message.
            String filled = game.run("pokemon garchomp", "tick");
            assertTrue(filled.contains("[action bar] Leave an empty slot in your party for the guardian."));
            assertFalse(game.run("party").contains("veyrion"));
            String inventory = game.run("inv");
            // Neither the core nor the Star Block was spent.
            assertTrue(inventory.contains("energy_core x1") && inventory.contains("flooker_star_block x1"));
        }
    }

    @Test
    void guardianWithoutItsSpeciesFileIsRefused() throws Exception {
        // Finds the test-resource species file as a real path, so it can be moved aside and put
        // back.
        Path file = Path.of(getClass().getResource("/data/flookerstar/species/starborn/eidralis.json").toURI());
        Path hidden = file.resolveSibling("eidralis.hidden");
        try (Game game = new Game(world)) {
            game.run("setblock 0 64 3 flookerstar:flooker_altar", "look 0.5 64.5 3.5", "give flookerstar:flooker_star_block",
                "give flookerstar:spirit_core", "select 1");
            // The file is moved after setup, so the species is missing only when begin runs.
            Files.move(file, hidden);
            // begin returns the refusal text directly, and the inventory check below confirms the
            // core was kept.
            assertEquals("The guardian's species could not load. No offering was spent.",
                StarbornSummoning.begin(game.main.player, new BlockPos(0, 64, 3), StarbornSummoning.Guardian.SPIRIT));
            assertTrue(game.run("inv").contains("spirit_core x1"));
        } finally {
            // Put back in finally, so later tests can still find the file when this one fails.
            Files.move(hidden, file);
        }
    }

    @Test
    void collectionLoadsItsOwnVersionOnly() {
        FlookerCollection collection = new FlookerCollection();
        UUID player = UUID.randomUUID();
        collection.record(player, "gengar:radiant");
        // RegistryAccess.EMPTY is enough, since the saved data is only player ids and entry
        // strings.
        CompoundTag saved = collection.save(new CompoundTag(), RegistryAccess.EMPTY);
        assertEquals(collection.entries(player), FlookerCollection.load(saved, RegistryAccess.EMPTY).entries(player));
        // Overwriting the version with 2 makes load refuse the tag.
        saved.putInt("version", 2);
        assertThrows(IllegalStateException.class, () -> FlookerCollection.load(saved, RegistryAccess.EMPTY));
    }

    @Test
    void payloadCodecsCheckLengthAndPartySize() {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        // A 257-character message is refused at encode time.
        assertThrows(RuntimeException.class, () -> FlookerNetwork.AltarResult.CODEC.encode(buffer,
            new FlookerNetwork.AltarResult(1, 0, -1, "x".repeat(257), List.of())));
        RegistryFriendlyByteBuf partial = new RegistryFriendlyByteBuf();
        // This payload, with a count of 3 and three empty tags, encodes, but decoding the same
        // bytes throws IllegalArgumentException.
        FlookerNetwork.AltarResult.CODEC.encode(partial, new FlookerNetwork.AltarResult(1, 3, -1, "Party refreshed.",
            List.of(new CompoundTag(), new CompoundTag(), new CompoundTag())));
        assertThrows(IllegalArgumentException.class,
            () -> FlookerNetwork.AltarResult.CODEC.decode(new RegistryFriendlyByteBuf(partial.toByteArray())));
        FlookerNetwork.SceneState state = new FlookerNetwork.SceneState(UUID.randomUUID(), 4, 7, UUID.randomUUID(),
            new Vec3(0.5, 65.05, 3.5), 12.5F, true, 40, "Charizard", "Gathering starlight...");
        RegistryFriendlyByteBuf scene = new RegistryFriendlyByteBuf();
        FlookerNetwork.SceneState.CODEC.encode(scene, state);
        // Compared through toString, so every component, including the Vec3 and the float, has to
        // come back unchanged.
        assertEquals(state.toString(), FlookerNetwork.SceneState.CODEC.decode(new RegistryFriendlyByteBuf(scene.toByteArray())).toString());
    }
}
