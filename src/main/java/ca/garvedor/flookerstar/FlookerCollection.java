/*
 * Saves per-player sets of unlocked entry strings as world saved data on the overworld. Entries
 * are only ever added. record marks the data dirty only when an entry is new, and save writes each
 * player's entries as a sorted string list under a versioned tag.
 */
package ca.garvedor.flookerstar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public final class FlookerCollection extends SavedData {
    private final Map<UUID, Set<String>> entries = new HashMap<>();

    /**
     * Kept on the overworld so every dimension shares one record; it is created empty on first
     * access.
     */
    public static FlookerCollection get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(new SavedData.Factory<>(
                FlookerCollection::new, FlookerCollection::load), "flookerstar_collection");
    }

    public Set<String> entries(UUID player) {
        // Returns an immutable copy, so callers cannot change stored data and a player with no
        // entries gets an empty set.
        return Set.copyOf(entries.getOrDefault(player, Set.of()));
    }

    public void record(UUID player, String entry) {
        // Duplicate entries leave the data clean, so repeats do not trigger a save.
        if (entries.computeIfAbsent(player, ignored -> new HashSet<>()).add(entry)) setDirty();
    }

    public static FlookerCollection load(CompoundTag tag, HolderLookup.Provider lookup) {
        // Loading fails loudly on any other version instead of starting empty, which would
        // overwrite the saved entries on the next save.
        if (tag.getInt("version") != 1) {
            throw new IllegalStateException("Unsupported Flooker collection data version; keep the saved data.");
        }
        FlookerCollection data = new FlookerCollection();
        CompoundTag players = tag.getCompound("players");
        for (String id : players.getAllKeys()) {
            // Keys are player UUID strings written by save; a malformed key throws here.
            UUID player = UUID.fromString(id);
            ListTag list = players.getList(id, Tag.TAG_STRING);
            Set<String> values = new HashSet<>();
            for (int i = 0; i < list.size(); i++) values.add(list.getString(i));
            data.entries.put(player, values);
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        tag.putInt("version", 1);
        CompoundTag players = new CompoundTag();
        entries.forEach((id, values) -> {
            ListTag list = new ListTag();
            // Sorting gives the same file contents for the same set regardless of hash order.
            values.stream().sorted().forEach(value -> list.add(StringTag.valueOf(value)));
            players.put(id.toString(), list);
        });
        tag.put("players", players);
        return tag;
    }
}
