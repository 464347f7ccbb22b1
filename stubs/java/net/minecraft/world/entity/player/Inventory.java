// Stand-in of net.minecraft.world.entity.player.Inventory: 36 main slots, then armour (feet to head) and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36, SLOT_OFFHAND = 40;
    public final Player player;
    private final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    private final NonNullList<ItemStack> equipment = NonNullList.withSize(5, ItemStack.EMPTY);
    private int selected;

    public Inventory(Player player) { this.player = player; }
    public NonNullList<ItemStack> getNonEquipmentItems() { return items; }
    public int getSelectedSlot() { return selected; }
    /** Each carried stack's inventoryTick, with its equipment slot: the selected one MAINHAND, the other main slots none. */
    public void tick(net.minecraft.server.level.ServerLevel level) {
        for (int i = 0; i < getContainerSize(); i++) {
            ItemStack s = getItem(i);
            if (s.isEmpty()) continue;
            EquipmentSlot slot = i == selected ? EquipmentSlot.MAINHAND : i < INVENTORY_SIZE ? null
                    : i == SLOT_OFFHAND ? EquipmentSlot.OFFHAND : EquipmentSlot.values()[i - INVENTORY_SIZE + 2];
            s.getItem().inventoryTick(s, level, player, slot);
        }
    }
    public void setSelectedSlot(int slot) { selected = slot; }
    public int getContainerSize() { return INVENTORY_SIZE + equipment.size(); }
    public boolean isEmpty() {
        for (int i = 0; i < getContainerSize(); i++) if (!getItem(i).isEmpty()) return false;
        return true;
    }
    public ItemStack getItem(int slot) { return slot < INVENTORY_SIZE ? items.get(slot) : equipment.get(slot - INVENTORY_SIZE); }
    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items.set(slot, stack); else equipment.set(slot - INVENTORY_SIZE, stack);
    }
    public ItemStack removeItem(int slot, int count) {
        ItemStack s = getItem(slot);
        return s.isEmpty() || count <= 0 ? ItemStack.EMPTY : s.split(count);
    }
    public ItemStack removeItemNoUpdate(int slot) { ItemStack s = getItem(slot); setItem(slot, ItemStack.EMPTY); return s; }
    public void removeItem(ItemStack stack) {
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i) == stack) { setItem(i, ItemStack.EMPTY); return; }
    }
    /**
     * An empty stack returns true here, where Minecraft returns false; Minecraft also tops up the
     * selected slot and the offhand before other slots and, in creative, deletes what does not
     * fit.
     */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty() && ItemStack.isSameItemSameComponents(s, stack)) {
                int move = Math.min(stack.getCount(), s.getMaxStackSize() - s.getCount());
                if (move > 0) { s.grow(move); stack.shrink(move); }
            }
        }
        for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
            if (items.get(i).isEmpty()) items.set(i, stack.split(Math.min(stack.getCount(), stack.getMaxStackSize())));
        }
        return stack.isEmpty();
    }
    public void placeItemBackInInventory(ItemStack stack) { if (!add(stack)) player.drop(stack, false); }
    public int countItem(Item item) {
        int n = 0;
        for (int i = 0; i < getContainerSize(); i++) if (getItem(i).getItem() == item) n += getItem(i).getCount();
        return n;
    }
    public void clearContent() { items.clear(); equipment.clear(); }
    /**
     * Empty in this stub; Minecraft's Inventory increments a change counter here.
     */
    public void setChanged() {}
    public boolean stillValid(Player player) { return this.player == player; }
}
