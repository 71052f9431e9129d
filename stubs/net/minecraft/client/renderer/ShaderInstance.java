// Stand-in for Minecraft's ShaderInstance: loads a core shader's JSON, checks its programs exist, keeps its uniforms.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final ResourceLocation id;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.id = id;
        JsonObject json;
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + ".json");
        try (Reader in = new InputStreamReader(provider.open(file), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(in).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader " + file + ": " + e.getMessage(), e);
        }
        program(provider, json, "vertex", ".vsh");
        program(provider, json, "fragment", ".fsh");
        if (json.has("uniforms")) for (JsonElement u : json.getAsJsonArray("uniforms")) {
            String name = u.getAsJsonObject().get("name").getAsString();
            // Only the name is kept here, while the game also reads each uniform's type, count and
            // values.
            uniforms.put(name, new Uniform(name));
        }
    }

    // A program name without a namespace is in "minecraft", as in the game.
    private static void program(ResourceProvider provider, JsonObject json, String key, String ext) throws IOException {
        if (!json.has(key)) throw new IOException("Shader JSON has no \"" + key + "\"");
        String name = json.get(key).getAsString();
        int colon = name.indexOf(':');
        String ns = colon < 0 ? "minecraft" : name.substring(0, colon);
        // This only opens and closes the program file, while the game's ShaderInstance reads,
        // compiles and links the vertex and fragment sources.
        try (InputStream in = provider.open(ResourceLocation.fromNamespaceAndPath(ns, "shaders/core/" + name.substring(colon + 1) + ext))) {
            // opening it is the check
        }
    }

    public String getName() { return id.toString(); }
    public Uniform safeGetUniform(String name) { Uniform u = uniforms.get(name); return u != null ? u : new Uniform(name); }
}
