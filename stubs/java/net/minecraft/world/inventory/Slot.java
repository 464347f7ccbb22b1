// Stand-in of net.minecraft.world.inventory.Slot.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x, y;
    public Slot(Container container, int slot, int x, int y) { this.container = container; this.slot = slot; this.x = x; this.y = y; }
    public int getContainerSlot() { return slot; }
    /**
     * Asks the container whether the stack may go in; Minecraft's Slot returns true here and
     * leaves such checks to subclasses.
     */
    public boolean mayPlace(ItemStack stack) { return container.canPlaceItem(slot, stack); }
    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }
    public void set(ItemStack stack) { container.setItem(slot, stack); setChanged(); }
    public void setByPlayer(ItemStack stack) { set(stack); }
    public void setChanged() { container.setChanged(); }
    public int getMaxStackSize() { return container.getMaxStackSize(); }
    public int getMaxStackSize(ItemStack stack) { return Math.min(getMaxStackSize(), stack.getMaxStackSize()); }
    public ItemStack remove(int count) { return container.removeItem(slot, count); }
    public void onTake(Player player, ItemStack stack) { setChanged(); }
    public void onQuickCraft(ItemStack now, ItemStack before) {}
}
