// Stand-in of net.minecraft.world.inventory.ContainerLevelAccess.
package net.minecraft.world.inventory;

public interface ContainerLevelAccess {
}
