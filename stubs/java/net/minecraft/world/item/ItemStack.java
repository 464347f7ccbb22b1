// Stand-in of net.minecraft.world.item.ItemStack.
package net.minecraft.world.item;

public final class ItemStack implements ItemInstance {
}
