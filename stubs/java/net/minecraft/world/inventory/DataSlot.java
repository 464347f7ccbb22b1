// Stand-in of net.minecraft.world.inventory.DataSlot.
package net.minecraft.world.inventory;

public abstract class DataSlot {
}
