// Stand-in of net.neoforged.neoforge.transfer.energy.ItemAccessEnergyHandler.
package net.neoforged.neoforge.transfer.energy;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.transfer.access.ItemAccess;
import net.neoforged.neoforge.transfer.transaction.SnapshotJournal;
import net.neoforged.neoforge.transfer.transaction.TransactionContext;

public class ItemAccessEnergyHandler extends SnapshotJournal<Integer> implements EnergyHandler {
    private final ItemAccess access;
    private final DataComponentType<Integer> component;
    private final int capacity, maxInsert, maxExtract;
    public ItemAccessEnergyHandler(ItemAccess access, DataComponentType<Integer> component, int capacity, int maxInsert, int maxExtract) {
        this.access = access; this.component = component; this.capacity = capacity; this.maxInsert = maxInsert; this.maxExtract = maxExtract;
    }
    private int stored() { return Math.max(0, Math.min(capacity, access.getStack().getOrDefault(component, 0))); }
    /**
     * Writes straight to the stack and keeps its own snapshots; the real handler changes the item
     * through an ItemAccess exchange inside the transaction.
     */
    private void store(int amount) { ItemStack stack = access.getStack(); stack.set(component, amount); }
    @Override public long getAmountAsLong() { return stored(); }
    @Override public long getCapacityAsLong() { return capacity; }
    @Override public int insert(int amount, TransactionContext transaction) {
        int have = stored(), accepted = Math.max(0, Math.min(amount, Math.min(maxInsert, capacity - have)));
        if (accepted > 0) { updateSnapshots(transaction); store(have + accepted); }
        return accepted;
    }
    @Override public int extract(int amount, TransactionContext transaction) {
        int have = stored(), extracted = Math.max(0, Math.min(amount, Math.min(maxExtract, have)));
        if (extracted > 0) { updateSnapshots(transaction); store(have - extracted); }
        return extracted;
    }
    @Override protected Integer createSnapshot() { return access.getStack().get(component); }
    @Override protected void revertToSnapshot(Integer snapshot) {
        if (snapshot == null) access.getStack().remove(component); else store(snapshot);
    }
}
