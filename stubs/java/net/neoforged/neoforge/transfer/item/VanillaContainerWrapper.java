// Stand-in of net.neoforged.neoforge.transfer.item.VanillaContainerWrapper.
package net.neoforged.neoforge.transfer.item;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.ResourceHandler;
import net.neoforged.neoforge.transfer.TransferPreconditions;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class VanillaContainerWrapper extends SnapshotJournal<ItemStack[]> implements ResourceHandler<ItemResource> {
    protected final Container container;
    protected VanillaContainerWrapper(Container container) { this.container = container; }
    public static ResourceHandler<ItemResource> of(Container container) { return new VanillaContainerWrapper(container); }
    protected int slot(int index) { return index; }
    @Override public int size() { return container.getContainerSize(); }
    @Override public ItemResource getResource(int index) { return ItemResource.of(container.getItem(slot(index))); }
    @Override public long getAmountAsLong(int index) { return container.getItem(slot(index)).getCount(); }
    @Override public long getCapacityAsLong(int index, ItemResource resource) {
        return resource.isEmpty() ? container.getMaxStackSize() : Math.min(container.getMaxStackSize(), resource.getMaxStackSize());
    }
    @Override public boolean isValid(int index, ItemResource resource) { return container.canPlaceItem(slot(index), resource.toStack()); }
    @Override public int insert(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(slot(index));
        if (amount == 0 || !isValid(index, resource) || !current.isEmpty() && !resource.matches(current)) return 0;
        int inserted = (int) Math.min(amount, getCapacityAsLong(index, resource) - current.getCount());
        if (inserted <= 0) return 0;
        updateSnapshots(transaction);
        container.setItem(slot(index), resource.toStack(current.getCount() + inserted));
        container.setChanged();
        return inserted;
    }
    @Override public int extract(int index, ItemResource resource, int amount, TransactionContext transaction) {
        TransferPreconditions.checkNonEmptyNonNegative(resource, amount);
        ItemStack current = container.getItem(slot(index));
        if (amount == 0 || current.isEmpty() || !resource.matches(current)) return 0;
        int extracted = Math.min(amount, current.getCount());
        updateSnapshots(transaction);
        container.setItem(slot(index), current.getCount() == extracted ? ItemStack.EMPTY : resource.toStack(current.getCount() - extracted));
        container.setChanged();
        return extracted;
    }
    @Override protected ItemStack[] createSnapshot() {
        ItemStack[] copy = new ItemStack[container.getContainerSize()];
        for (int i = 0; i < copy.length; i++) copy[i] = container.getItem(i).copy();
        return copy;
    }
    @Override protected void revertToSnapshot(ItemStack[] snapshot) {
        for (int i = 0; i < snapshot.length; i++) container.setItem(i, snapshot[i]);
        container.setChanged();
    }
}
