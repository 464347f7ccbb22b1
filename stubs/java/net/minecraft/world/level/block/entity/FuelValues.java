// Stand-in of net.minecraft.world.level.block.entity.FuelValues: burn times in ticks per item.
package net.minecraft.world.level.block.entity;

import java.util.Map;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FuelValues {
    private final Map<Item, Integer> values;
    public FuelValues(Map<Item, Integer> values) { this.values = Map.copyOf(values); }
    public int burnDuration(ItemStack stack) { return stack.isEmpty() ? 0 : values.getOrDefault(stack.getItem(), 0); }
}
