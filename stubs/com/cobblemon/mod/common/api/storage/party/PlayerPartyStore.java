// Stand-in for Cobblemon's PlayerPartyStore: a player's six party slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;
import java.util.UUID;

public class PlayerPartyStore {
    private final UUID playerUUID;
    private final Pokemon[] slots = new Pokemon[6];
    public PlayerPartyStore(UUID playerUUID) { this.playerUUID = playerUUID; }
    public Pokemon get(int slot) { return slot < 0 || slot >= slots.length ? null : slots[slot]; }

    /** Puts the Pokemon in the first free slot and makes the player its owner; false when the party is full. */
    public boolean add(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) return false;
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = pokemon;
                pokemon.setOwnerUUID(playerUUID);
                return true;
            }
        }
        return false;
    }
}
