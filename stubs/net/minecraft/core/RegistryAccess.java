// Stand-in for Minecraft's RegistryAccess: the lookup handed to NBT save and load.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {};
}
