// Stand-in of net.minecraft.world.inventory.MenuType.
package net.minecraft.world.inventory;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;
    /**
     * Takes no feature flag set, unlike Minecraft's constructor.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }
    public T create(int id, Inventory inventory) { return constructor.create(id, inventory); }
    public T create(int id, Inventory inventory, RegistryFriendlyByteBuf data) {
        return constructor instanceof IContainerFactory<T> factory ? factory.create(id, inventory, data) : create(id, inventory);
    }
    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int id, Inventory inventory);
    }
}
