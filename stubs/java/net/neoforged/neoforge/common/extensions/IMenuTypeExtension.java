// Stand-in of net.neoforged.neoforge.common.extensions.IMenuTypeExtension.
package net.neoforged.neoforge.common.extensions;

public interface IMenuTypeExtension<T extends net.minecraft.world.inventory.AbstractContainerMenu> {
}
