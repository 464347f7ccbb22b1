// Stand-in of net.minecraft.world.inventory.ResultContainer.
package net.minecraft.world.inventory;

public class ResultContainer implements net.minecraft.world.Container {
}
