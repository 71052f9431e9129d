// Stand-in for FML's ModList: the ids of the loaded mods.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> loaded = new LinkedHashSet<>();
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String modId) { return loaded.contains(modId); }
    /**
     * Host only; FML's ModList has no such setter.
     */
    public static void setLoaded(Collection<String> ids) { INSTANCE.loaded.clear(); INSTANCE.loaded.addAll(ids); }
}
