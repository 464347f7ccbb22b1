// Stand-in of net.minecraft.world.item.ArrowItem.
package net.minecraft.world.item;

public class ArrowItem extends Item {
}
