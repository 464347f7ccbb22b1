// Stand-in of net.minecraft.client.color.item.ItemTintSource.
package net.minecraft.client.color.item;

public interface ItemTintSource {
}
