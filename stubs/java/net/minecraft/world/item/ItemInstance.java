// Stand-in of net.minecraft.world.item.ItemInstance.
package net.minecraft.world.item;

public interface ItemInstance {
}
