// Stand-in for Minecraft's ResourceProvider: opens resources, here from the classpath under assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceProvider {
    ResourceProvider CLASSPATH = new ResourceProvider() {};

    default InputStream open(ResourceLocation id) throws IOException {
        String path = "assets/" + id.getNamespace() + "/" + id.getPath();
        InputStream in = ResourceProvider.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new FileNotFoundException(path);
        return in;
    }
}
