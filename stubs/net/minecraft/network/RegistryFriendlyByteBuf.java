// Stand-in for Minecraft's RegistryFriendlyByteBuf: the byte buffer payloads and menus are written to.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends FriendlyByteBuf {
    public RegistryFriendlyByteBuf() {}
    public RegistryFriendlyByteBuf(byte[] bytes) { super(bytes); }
}
