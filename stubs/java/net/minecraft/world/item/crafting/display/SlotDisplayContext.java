// Stand-in of net.minecraft.world.item.crafting.display.SlotDisplayContext.
package net.minecraft.world.item.crafting.display;

public class SlotDisplayContext {
}
