// Stand-in for Cobblemon's InactivePokemonState: the Pokemon is stored, not out in the world.
package com.cobblemon.mod.common.pokemon.activestate;

public class InactivePokemonState extends PokemonState {}
