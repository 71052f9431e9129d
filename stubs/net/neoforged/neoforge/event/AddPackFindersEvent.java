// Stand-in for NeoForge's AddPackFindersEvent: lets a mod offer built-in packs from its resources.
package net.neoforged.neoforge.event;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class AddPackFindersEvent extends Event implements IModBusEvent {
    private final PackType packType;
    public AddPackFindersEvent(PackType packType) { this.packType = packType; }
    public PackType getPackType() { return packType; }

    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component title, PackSource source,
                               boolean alwaysActive, Pack.Position position) {
        if (packType != this.packType) return;
        // Only checks the folder and prints a line; NeoForge adds a real pack source to the
        // repository.
        if (AddPackFindersEvent.class.getClassLoader().getResource(packLocation.getPath()) == null) {
            System.out.println("Pack missing: " + packLocation + " (no folder " + packLocation.getPath() + ")");
            return;
        }
        System.out.println("Pack added: " + packLocation + " \"" + title.getString() + "\" position " + position.name()
            + (alwaysActive ? ", always active" : ", optional"));
    }
}
