// Stand-in of net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

public class BowItem extends Item {
}
