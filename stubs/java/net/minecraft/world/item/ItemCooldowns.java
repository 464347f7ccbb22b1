// Stand-in of net.minecraft.world.item.ItemCooldowns: cooldown end ticks by item.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> ends = new HashMap<>();
    private int tickCount;
    /**
     * Keyed by item here, unlike vanilla's cooldown groups.
     */
    public void addCooldown(ItemStack stack, int ticks) { ends.put(stack.getItem(), tickCount + ticks); }
    public boolean isOnCooldown(ItemStack stack) { Integer end = ends.get(stack.getItem()); return end != null && end > tickCount; }
    public void tick() { tickCount++; ends.values().removeIf(end -> end <= tickCount); }
}
