/*
 * Validates and performs attunement of a party Pokemon using the Flooker Star or Star Block in the
 * main hand. rejection returns null when the attempt is allowed, or else a player-facing message.
 * apply reruns it before changing anything. Guardians recognised by StarbornRadiance toggle their
 * form, and only their first unlock uses up an item. Other species gain a forced aspect and a
 * collection entry and consume one item. Both paths then resend the held slot to the client.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public final class FlookerAttunement {
    /**
     * The radiant flag is what the caller uses to tell the outcomes apart; message is shown to the
     * player.
     */
    public record Result(boolean success, String message, Pokemon pokemon, boolean radiant) {}

    /**
     * Checks run cheapest first, and the slot range is tested before the party lookup. The first
     * failing check decides the message.
     */
    public static String rejection(ServerPlayer player, int slot, UUID expected, boolean requireAltar) {
        if (slot < 0 || slot > 5) return "Choose a Pokemon in your party.";
        if (requireAltar) {
            // Ray of 6 blocks from the eyes, ignoring fluids; the hit block must be an altar.
            HitResult hit = player.pick(6.0D, 1.0F, false);
            if (!(hit instanceof BlockHitResult block)
                    || !player.level().getBlockState(block.getBlockPos()).is(FlookerStar.ALTAR.get())) {
                return "Look at your Flooker Altar from within six blocks.";
            }
        }
        if (BattleRegistry.getBattleByParticipatingPlayerId(player.getUUID()) != null) return "Finish your battle before attuning.";
        ItemStack hand = player.getMainHandItem();
        boolean starBlock = hand.is(FlookerStar.STAR_BLOCK_ITEM.get());
        Pokemon pokemon = Cobblemon.INSTANCE.getStorage().getParty(player).get(slot);
        if (pokemon == null || !pokemon.belongsTo(player)) return "Choose a Pokemon in your own party.";
        // A null expected skips the identity check.
        if (expected != null && !expected.equals(pokemon.getUuid())) return "Your party changed. Refresh the party and choose again.";
        if (StarbornRadiance.guardian(pokemon) != null) {
            // An unlocked guardian needs no payment at all; a locked one needs a star block, and a
            // plain star is not enough.
            if (StarbornRadiance.unlocked(pokemon)) return null;
            return starBlock ? null : "Hold a Flooker Star Block to awaken this guardian's Flooker form.";
        }
        if (!starBlock && !hand.is(FlookerStar.STAR.get())) return "Hold a Flooker Star or Star Block.";
        String species = pokemon.getSpecies().getResourceIdentifier().getPath();
        if (!FlookerRules.SPECIES.contains(species)) return "This species cannot be attuned.";
        // The final verdict depends on the species, its current forced aspects, and whether the
        // payment is a block.
        return FlookerRules.rejection(species, pokemon.getForcedAspects(), starBlock);
    }

    public static Result apply(ServerPlayer player, int slot, UUID expected, boolean requireAltar) {
        // Rechecking here means a change in the party or hand since the button press still blocks
        // the attunement.
        String rejection = rejection(player, slot, expected, requireAltar);
        if (rejection != null) return new Result(false, rejection, null, false);
        Pokemon pokemon = Cobblemon.INSTANCE.getStorage().getParty(player).get(slot);
        ItemStack hand = player.getMainHandItem();
        boolean starBlock = hand.is(FlookerStar.STAR_BLOCK_ITEM.get());
        if (StarbornRadiance.guardian(pokemon) != null) {
            // Switching an already unlocked guardian costs nothing
            boolean alreadyUnlocked = StarbornRadiance.unlocked(pokemon);
            boolean selectedRadiant = StarbornRadiance.switchForm(pokemon);
            // Players with infinite materials keep their item.
            if (!alreadyUnlocked && !player.hasInfiniteMaterials()) hand.shrink(1);
            player.getInventory().setChanged();
            // Container id -2 addresses the player's inventory directly, so the client sees the
            // new held count without waiting for a full sync.
            player.connection.send(new ClientboundContainerSetSlotPacket(-2, 0,
                    player.getInventory().selected, hand.copy()));
            return new Result(true, selectedRadiant
                    ? StarbornRadiance.formName(pokemon) + " awakened!"
                    : "Original form restored. Flooker remains unlocked.",
                    pokemon, selectedRadiant);
        }
        FlookerCollection collection = FlookerCollection.get(player.server);
        // Works on a copy of the aspects: any existing flooker aspect is dropped before the new
        // one is added. A star block adds the radiant aspect, and a plain star adds the flooker
        // aspect.
        HashSet<String> forms = new HashSet<>(pokemon.getForcedAspects());
        forms.remove("flookerstar-flooker");
        forms.add(starBlock ? "flookerstar-radiant" : "flookerstar-flooker");
        pokemon.setForcedAspects(forms);
        if (!player.hasInfiniteMaterials()) hand.shrink(1);
        // Entries look like "eevee:flooker" or "eevee:radiant", keyed by species path.
        collection.record(player.getUUID(), pokemon.getSpecies().getResourceIdentifier().getPath()
                + (starBlock ? ":radiant" : ":flooker"));
        player.connection.send(new ClientboundContainerSetSlotPacket(
                -2, 0, player.getInventory().selected, hand.copy()));
        return new Result(true, starBlock ? "Flooker form awakened!" : "Radiant form awakened!",
                pokemon, starBlock);
    }

    private FlookerAttunement() {}
}
