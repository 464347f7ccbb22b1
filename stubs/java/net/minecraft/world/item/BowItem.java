// Stand-in of net.minecraft.world.item.BowItem.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) { super(properties); }
    public static float getPowerForTime(int ticks) {
        float f = ticks / 20f;
        return Math.min(1f, (f * f + f * 2f) / 3f);
    }
}
