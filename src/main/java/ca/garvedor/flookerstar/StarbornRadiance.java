/*
 * Reads and changes the form state of Starborn guardian Pokemon. guardian maps a species id in
 * this mod's namespace to its Guardian constant; radiant and unlocked inspect forced aspects and
 * persistent data; formName picks a display label; switchForm flips the radiant aspect. Once
 * switchForm sets the unlock flag, unlocked stays true even after switching back.
 */
package ca.garvedor.flookerstar;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;

import net.minecraft.resources.ResourceLocation;

/** Server-side helpers for Starborn Radiant metadata. */
public final class StarbornRadiance {
    /** Persistent flag set once a Starborn guardian has been switched to its radiant form. */
    public static final String UNLOCK = "flookerstar.radiant_starborn_unlocked";

    private StarbornRadiance() {}

    public static StarbornSummoning.Guardian guardian(Pokemon pokemon) {
        ResourceLocation id = pokemon.getSpecies().getResourceIdentifier();
        // Species from other namespaces never match, even when their path equals a guardian
        // species.
        if (!id.getNamespace().equals(FlookerStar.ID)) return null;
        for (StarbornSummoning.Guardian guardian : StarbornSummoning.Guardian.values()) {
            if (guardian.species.equals(id.getPath())) return guardian;
        }
        return null;
    }

    public static boolean radiant(Pokemon pokemon) {
        return pokemon.getForcedAspects().contains("flookerstar-radiant");
    }

    public static boolean unlocked(Pokemon pokemon) {
        // Non-guardians are never unlocked, whatever aspects or flags they carry.
        return guardian(pokemon) != null
            && (radiant(pokemon) || pokemon.getPersistentData().getBoolean(UNLOCK));
    }

    public static String formName(Pokemon pokemon) {
        StarbornSummoning.Guardian guardian = guardian(pokemon);
        if (guardian == null) return "Flooker";
        // The switch has no default, so a new Guardian constant without a case here fails to
        // compile.
        return switch (guardian) {
            case MATTER -> "Worldforge Form";
            case ENERGY -> "Stormcrown Form";
            case SPIRIT -> "Constellation Form";
        };
    }

    /**
     * Toggles the radiant aspect, marks the Pokemon as unlocked, and returns whether it is now radiant.
     */
    public static boolean switchForm(Pokemon pokemon) {
        boolean target = !radiant(pokemon);
        // Both form aspects are cleared from a fresh copy before the target is added, so the
        // result holds at most one; switching back from {flookerstar-radiant} leaves neither
        // aspect.
        HashSet<String> aspects = new HashSet<>(pokemon.getForcedAspects());
        aspects.remove("flookerstar-flooker");
        aspects.remove("flookerstar-radiant");
        if (target) aspects.add("flookerstar-radiant");
        // The unlock flag is written on every call, in both directions.
        pokemon.getPersistentData().putBoolean(UNLOCK, true);
        pokemon.setForcedAspects(aspects);
        return target;
    }
}
