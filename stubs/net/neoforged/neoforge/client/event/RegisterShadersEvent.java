// Stand-in for NeoForge's RegisterShadersEvent: mods load their core shaders; the ids are listed in SHADERS.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterShadersEvent extends Event implements IModBusEvent {
    public static final List<ResourceLocation> SHADERS = new ArrayList<>();
    private final ResourceProvider resourceProvider;

    public RegisterShadersEvent(ResourceProvider resourceProvider) {
        this.resourceProvider = resourceProvider;
        SHADERS.clear();
    }

    public ResourceProvider getResourceProvider() { return resourceProvider; }

    public void registerShader(ShaderInstance shader, Consumer<ShaderInstance> onLoaded) {
        SHADERS.add(ResourceLocation.parse(shader.getName()));
        // Called at once here, whereas NeoForge keeps the pair and calls it later.
        onLoaded.accept(shader);
    }
}
