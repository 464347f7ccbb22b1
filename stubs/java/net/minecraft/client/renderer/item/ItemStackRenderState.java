// Stand-in of net.minecraft.client.renderer.item.ItemStackRenderState.
package net.minecraft.client.renderer.item;

public class ItemStackRenderState {
}
