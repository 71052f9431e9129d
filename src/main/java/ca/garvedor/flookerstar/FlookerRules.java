/*
 * Decides which Pokemon may take each of two appearance steps, which are tracked by the NORMAL and
 * RADIANT aspects. It also counts unlocked entries for the 17 listed species.
 */
package ca.garvedor.flookerstar;

import java.util.Set;
import java.util.stream.Stream;

public final class FlookerRules {
    public static final String NORMAL = "flookerstar-flooker";
    public static final String RADIANT = "flookerstar-radiant";
    public static final Set<String> SPECIES = Set.of(
        "charizard", "gengar", "dragonite", "lucario", "garchomp", "metagross",
        "greninja", "mewtwo", "rayquaza", "blaziken", "gyarados", "swampert",
        "delphox", "venusaur", "blastoise", "sceptile", "infernape");
    /**
     * Two appearances per species, so 34 with the current set.
     */
    public static final int TOTAL_APPEARANCES = SPECIES.size() * 2;

    public static int unlockedCount(Set<String> entries) {
        // Counts only entries spelled species + ":flooker" or species + ":radiant" for listed
        // species; anything else in the set is ignored.
        return (int) SPECIES.stream().flatMap(species -> Stream.of(species + ":flooker", species + ":radiant")).filter(entries::contains).count();
    }

    /**
     * Returns null when the step is allowed, otherwise the message to show. RADIANT refuses both
     * steps, radiant = true needs NORMAL first, and radiant = false is refused once NORMAL is
     * present, so the order is none, NORMAL, RADIANT. The supported-species text is fixed and must
     * be kept in line with SPECIES by hand.
     */
    public static String rejection(String species, Set<String> aspects, boolean radiant) {
        if (!SPECIES.contains(species)) return "Supported: Charizard, Gengar, Dragonite, Lucario, "
                + "Garchomp, Metagross, Greninja, Mewtwo, Rayquaza, Blaziken, Gyarados, Swampert, "
                + "Delphox, Venusaur, Blastoise, Sceptile, and Infernape.";
        if (aspects.contains(RADIANT)) return "This Pokemon already has the Flooker appearance.";
        if (radiant && !aspects.contains(NORMAL)) return "Use one Flooker Star for the Radiant appearance first.";
        if (!radiant && aspects.contains(NORMAL)) return "This Pokemon already has the Radiant appearance. Upgrade it with a Flooker Star Block.";
        return null;
    }

    private FlookerRules() {}
}
