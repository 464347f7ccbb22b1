// Stand-in of net.neoforged.neoforge.transfer.item.ItemResource.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class ItemResource implements Resource {
    public static final ItemResource EMPTY = new ItemResource(ItemStack.EMPTY);
    private final ItemStack stack;
    private ItemResource(ItemStack stack) { this.stack = stack; }
    public static ItemResource of(ItemStack stack) { return stack.isEmpty() ? EMPTY : new ItemResource(stack.copyWithCount(1)); }
    @Override public boolean isEmpty() { return stack.isEmpty(); }
    public int getMaxStackSize() { return stack.getMaxStackSize(); }
    public ItemStack toStack() { return toStack(1); }
    public ItemStack toStack(int count) { return stack.copyWithCount(count); }
    public boolean matches(ItemStack other) { return ItemStack.isSameItemSameComponents(stack, other); }
    @Override public boolean equals(Object o) { return o instanceof ItemResource r && (isEmpty() ? r.isEmpty() : r.matches(stack)); }
    @Override public int hashCode() { return isEmpty() ? 0 : stack.getItem().hashCode(); }
    @Override public String toString() { return "ItemResource[" + stack + "]"; }
}
