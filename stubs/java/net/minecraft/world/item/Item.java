// Stand-in of net.minecraft.world.item.Item.
package net.minecraft.world.item;

public class Item implements net.minecraft.world.level.ItemLike {
    public static class Properties {
    }
    public static class TooltipContext {
    }
}
