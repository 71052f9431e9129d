// Stand-in for NeoForge's ClientTickEvent: once per client tick (only Post is fired here).
package net.neoforged.neoforge.client.event;

import net.neoforged.bus.api.Event;

public abstract class ClientTickEvent extends Event {
    public static class Post extends ClientTickEvent {}
}
