// Stand-in of net.neoforged.neoforge.items.ItemHandlerHelper.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;

public class ItemHandlerHelper {
    public static ItemStack insertItemStacked(IItemHandler handler, ItemStack stack, boolean simulate) {
        // This stub has no null-handler check, unlike NeoForge, which returns the stack unchanged
        // for a null handler.
        ItemStack rest = stack;
        for (int i = 0; i < handler.getSlots() && !rest.isEmpty(); i++)
            if (ItemStack.isSameItemSameComponents(handler.getStackInSlot(i), rest)) rest = handler.insertItem(i, rest, simulate);
        for (int i = 0; i < handler.getSlots() && !rest.isEmpty(); i++)
            if (handler.getStackInSlot(i).isEmpty()) rest = handler.insertItem(i, rest, simulate);
        return rest;
    }
}
