// Stand-in of net.minecraft.world.item.ItemUseAnimation.
package net.minecraft.world.item;

public enum ItemUseAnimation {
    NONE, BLOCK, BOW, CROSSBOW, TRIDENT
}
