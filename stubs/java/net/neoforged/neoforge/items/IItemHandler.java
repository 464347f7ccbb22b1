// Stand-in of net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.item.ItemResource;
import net.neoforged.neoforge.transfer.transaction.Transaction;

public interface IItemHandler {
    int getSlots();
    ItemStack getStackInSlot(int slot);
    ItemStack insertItem(int slot, ItemStack stack, boolean simulate);
    ItemStack extractItem(int slot, int amount, boolean simulate);
    int getSlotLimit(int slot);
    boolean isItemValid(int slot, ItemStack stack);
    static IItemHandler of(ResourceHandler<ItemResource> handler) {
        return new IItemHandler() {
            @Override public int getSlots() { return handler.size(); }
            @Override public ItemStack getStackInSlot(int slot) { return handler.getResource(slot).toStack((int) handler.getAmountAsLong(slot)); }
            @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
                if (stack.isEmpty()) return stack;
                try (Transaction tx = Transaction.openRoot()) {
                    int inserted = handler.insert(slot, ItemResource.of(stack), stack.getCount(), tx);
                    if (!simulate) tx.commit();
                    return stack.copyWithCount(stack.getCount() - inserted);
                }
            }
            @Override public ItemStack extractItem(int slot, int amount, boolean simulate) {
                ItemResource resource = handler.getResource(slot);
                if (amount <= 0 || resource.isEmpty()) return ItemStack.EMPTY;
                try (Transaction tx = Transaction.openRoot()) {
                    int extracted = handler.extract(slot, resource, amount, tx);
                    if (!simulate) tx.commit();
                    return resource.toStack(extracted);
                }
            }
            @Override public int getSlotLimit(int slot) { return (int) Math.min(Integer.MAX_VALUE, handler.getCapacityAsLong(slot, ItemResource.EMPTY)); }
            @Override public boolean isItemValid(int slot, ItemStack stack) { return handler.isValid(slot, ItemResource.of(stack)); }
        };
    }
}
