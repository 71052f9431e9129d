// Stand-in for Minecraft's DimensionDataStorage: saved data kept as <name>.dat NBT files in the world's data folder.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataDir) { this.dataDir = dataDir; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            Path file = dataDir.resolve(name + ".dat");
            // Read with empty registries and no data fixing, unlike Minecraft, which upgrades old
            // files first.
            data = Files.exists(file) ? factory.deserializer().apply(read(file).getCompound("data"), RegistryAccess.EMPTY)
                    : factory.constructor().get();
            cache.put(name, data);
        }
        return (T) data;
    }

    // Host: writes every dirty entry, wrapped in a "data" tag as the game does.
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            CompoundTag root = new CompoundTag();
            // No data version is stored beside "data", unlike Minecraft's saved files.
            root.put("data", data.save(new CompoundTag(), RegistryAccess.EMPTY));
            try {
                Files.createDirectories(dataDir);
                NbtIo.write(root, dataDir.resolve(name + ".dat"));
            } catch (Exception e) {
                throw new IllegalStateException("Could not save " + name, e);
            }
            data.setDirty(false);
        });
    }

    private static CompoundTag read(Path file) {
        try {
            return NbtIo.read(file);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + file, e);
        }
    }
}
