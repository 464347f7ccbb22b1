// Stand-in of net.minecraft.world.inventory.ResultContainer.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ResultContainer implements Container {
    private ItemStack item = ItemStack.EMPTY;
    @Override public int getContainerSize() { return 1; }
    @Override public boolean isEmpty() { return item.isEmpty(); }
    /**
     * Any slot but 0 gives EMPTY here, while Minecraft's ResultContainer reads slot 0 for any
     * index.
     */
    @Override public ItemStack getItem(int slot) { return slot == 0 ? item : ItemStack.EMPTY; }
    @Override public ItemStack removeItem(int slot, int count) { return removeItemNoUpdate(slot); }
    @Override public ItemStack removeItemNoUpdate(int slot) {
        ItemStack old = getItem(slot);
        if (slot == 0) item = ItemStack.EMPTY;
        return old;
    }
    @Override public void setItem(int slot, ItemStack stack) { if (slot == 0) item = stack; }
    @Override public void setChanged() {}
    @Override public boolean stillValid(Player player) { return true; }
    @Override public void clearContent() { item = ItemStack.EMPTY; }
}
