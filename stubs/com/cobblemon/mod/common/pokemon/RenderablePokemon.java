// Stand-in for Cobblemon's RenderablePokemon: what a model needs to draw a Pokemon.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

public record RenderablePokemon(Species species, Set<String> aspects) {
    public float width() { return species.width; }
    public float height() { return species.height; }
}
