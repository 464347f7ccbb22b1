// Stand-in of net.neoforged.neoforge.transfer.access.ItemAccess.
package net.neoforged.neoforge.transfer.access;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.capabilities.ItemCapability;

public interface ItemAccess {
    ItemStack getStack();
    static ItemAccess forStack(ItemStack stack) { return () -> stack; }
    default <T> T getCapability(ItemCapability<T, ItemAccess> capability) { return capability.getCapability(getStack(), this); }
}
