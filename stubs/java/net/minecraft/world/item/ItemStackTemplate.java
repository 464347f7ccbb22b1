// Stand-in of net.minecraft.world.item.ItemStackTemplate.
package net.minecraft.world.item;

public class ItemStackTemplate {
}
