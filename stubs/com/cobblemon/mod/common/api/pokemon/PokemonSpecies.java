// Stand-in for Cobblemon's PokemonSpecies: species lookup; cobblemon names are built in, others come from
// data/<namespace>/species/**/<name>.json on the classpath.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.Enumeration;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public final class PokemonSpecies {
    private PokemonSpecies() {}

    public static Species getByIdentifier(ResourceLocation id) {
        return load(id).orElse(null);
    }

    private static Optional<Species> load(ResourceLocation id) {
        String path = id.getPath();
        // Any cobblemon name yields a species here, even one Cobblemon does not define, where
        // Cobblemon's lookup gives null.
        if (id.getNamespace().equals("cobblemon"))
            return Optional.of(new Species(id, Character.toUpperCase(path.charAt(0)) + path.substring(1), 1F, 1F, 45));
        try {
            // Other species are read from classpath JSON on each call, so moving a file away takes
            // effect at once, unlike Cobblemon's species loaded with the data packs.
            Enumeration<URL> roots = PokemonSpecies.class.getClassLoader().getResources("data/" + id.getNamespace() + "/species");
            while (roots.hasMoreElements()) {
                Path file = find(roots.nextElement().toURI(), path + ".json");
                if (file != null) return Optional.of(parse(id, file));
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException("Could not read species " + id, e);
        }
        return Optional.empty();
    }

    private static Path find(URI root, String fileName) throws IOException {
        if (root.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(root, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
            }
        }
        try (Stream<Path> files = Files.walk(Path.of(root))) {
            return files.filter(f -> f.getFileName() != null && f.getFileName().toString().equals(fileName))
                .findFirst().orElse(null);
        }
    }

    private static Species parse(ResourceLocation id, Path file) throws IOException {
        try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
            JsonObject hitbox = json.has("hitbox") ? json.getAsJsonObject("hitbox") : new JsonObject();
            return new Species(id, json.get("name").getAsString(),
                hitbox.has("width") ? hitbox.get("width").getAsFloat() : 1F,
                hitbox.has("height") ? hitbox.get("height").getAsFloat() : 1F,
                json.has("baseStats") ? json.getAsJsonObject("baseStats").get("hp").getAsInt() : 45);
        }
    }
}
