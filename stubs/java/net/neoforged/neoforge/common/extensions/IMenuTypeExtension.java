// Stand-in of net.neoforged.neoforge.common.extensions.IMenuTypeExtension.
package net.neoforged.neoforge.common.extensions;

import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.network.IContainerFactory;

public interface IMenuTypeExtension<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
    static <T extends net.minecraft.world.inventory.AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) { return new MenuType<>(factory); }
}
