// Stand-in of net.minecraft.world.inventory.ContainerData.
package net.minecraft.world.inventory;

public interface ContainerData {
}
