// Stand-in of net.minecraft.client.renderer.item.ItemModelResolver.
package net.minecraft.client.renderer.item;

public class ItemModelResolver {
}
