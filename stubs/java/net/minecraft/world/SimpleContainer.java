// Stand-in of net.minecraft.world.SimpleContainer.
package net.minecraft.world;

import java.util.Arrays;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final ItemStack[] items;
    public SimpleContainer(int size) { items = new ItemStack[size]; Arrays.fill(items, ItemStack.EMPTY); }
    @Override public int getContainerSize() { return items.length; }
    @Override public boolean isEmpty() { return Arrays.stream(items).allMatch(ItemStack::isEmpty); }
    @Override public ItemStack getItem(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int count) {
        ItemStack taken = slot >= 0 && slot < items.length && !items[slot].isEmpty() && count > 0 ? items[slot].split(count) : ItemStack.EMPTY;
        if (!taken.isEmpty()) setChanged();
        return taken;
    }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = getItem(slot);
        if (!old.isEmpty()) items[slot] = ItemStack.EMPTY;
        return old;
    }
    @Override public void setItem(int slot, ItemStack stack) { items[slot] = stack; setChanged(); }
    /**
     * This does nothing here, whereas Minecraft's version notifies its registered listeners.
     */
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); setChanged(); }
    @Override public String toString() { return Arrays.toString(items); }
}
