// Stand-in of net.minecraft.world.item.ItemDisplayContext.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    NONE, FIXED
}
