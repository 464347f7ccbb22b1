// Stand-in of net.minecraft.world.item.TooltipFlag.
package net.minecraft.world.item;

public interface TooltipFlag {
    boolean isAdvanced();
}
