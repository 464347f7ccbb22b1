// Stand-in of net.minecraft.world.item.component.TooltipDisplay.
package net.minecraft.world.item.component;

public record TooltipDisplay(boolean hideTooltip, java.util.Set<net.minecraft.core.component.DataComponentType<?>> hiddenComponents) {
}
