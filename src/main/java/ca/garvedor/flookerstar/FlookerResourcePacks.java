/*
 * Adds an extra built-in client resource pack only when the mega_showdown mod is loaded. The pack
 * is registered as always active and placed at the top, so its assets take priority over lower
 * packs.
 */
package ca.garvedor.flookerstar;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.event.AddPackFindersEvent;

public final class FlookerResourcePacks {
    public static void addPacks(AddPackFindersEvent event) {
        // Server data pack discovery passes through untouched.
        if (event.getPackType() != PackType.CLIENT_RESOURCES) return;
        if (ModList.get().isLoaded("mega_showdown")) {
            // The pack is read from the packs/mega_showdown path inside the mod's own resources.
            event.addPackFinders(
                    ResourceLocation.fromNamespaceAndPath(
                            "flookerstar", "packs/mega_showdown"),
                    PackType.CLIENT_RESOURCES,
                    Component.literal("Flooker Star appearances"),
                    PackSource.BUILT_IN, true, Pack.Position.TOP
            );
        }
    }

    private FlookerResourcePacks() {
    }
}
