// Stand-in for Cobblemon's PokemonProperties: "species key=value ..." strings parsed and applied to new Pokemon.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.cobblemon.mod.common.pokemon.properties.UncatchableProperty;
import java.util.regex.Pattern;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    private String species;
    private Integer level, minPerfectIVs;
    private Boolean uncatchable;

    public void setMinPerfectIVs(Integer value) { minPerfectIVs = value; } // IVs are not modelled

    public Pokemon create() { return create(null); }

    public Pokemon create(ServerPlayer player) {
        Pokemon pokemon = new Pokemon();
        if (species != null) {
            Species found = PokemonSpecies.getByIdentifier(species.contains(":") ? ResourceLocation.parse(species)
                : ResourceLocation.fromNamespaceAndPath("cobblemon", species));
            if (found != null) pokemon.setSpecies(found);
        }
        if (level != null) pokemon.setLevel(level);
        if (uncatchable != null) (uncatchable ? UncatchableProperty.INSTANCE.uncatchable()
            : UncatchableProperty.INSTANCE.catchable()).apply(pokemon);
        return pokemon;
    }

    public static final class Companion {
        private Companion() {}

        public PokemonProperties parse(String text, String delimiter, String assigner) {
            PokemonProperties properties = new PokemonProperties();
            for (String token : text.split(Pattern.quote(delimiter))) {
                if (token.isBlank()) continue;
                int at = token.indexOf(assigner);
                String key = (at < 0 ? token : token.substring(0, at)).toLowerCase();
                String value = at < 0 ? null : token.substring(at + assigner.length());
                // Only species, level and uncatchable are read here; other keys such as shiny or
                // gender are dropped silently, whereas Cobblemon's parser applies them.
                switch (key) {
                    case "species" -> properties.species = value;
                    case "level", "lvl" -> properties.level = value == null ? null : toInt(value);
                    case "uncatchable" -> properties.uncatchable = value == null || Boolean.parseBoolean(value);
                    default -> { if (value == null && properties.species == null) properties.species = key; }
                }
            }
            return properties;
        }

        private static Integer toInt(String value) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
