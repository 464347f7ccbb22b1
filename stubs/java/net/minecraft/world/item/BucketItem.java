// Stand-in of net.minecraft.world.item.BucketItem.
package net.minecraft.world.item;

public class BucketItem extends Item {
}
