// Stand-in of net.minecraft.world.inventory.ContainerInput.
package net.minecraft.world.inventory;

public class ContainerInput {
}
