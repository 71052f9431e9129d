// Stand-in for NeoForge's IMenuTypeExtension: menu types whose factory reads the open buffer.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<T>((id, inventory) -> factory.create(id, inventory, null)) {
            @Override public T create(int id, Inventory inventory, RegistryFriendlyByteBuf buffer) {
                return factory.create(id, inventory, buffer);
            }
        };
    }
}
