// Stand-in of net.neoforged.neoforge.transfer.transaction.SnapshotJournal.
package net.neoforged.neoforge.transfer.transaction;

import java.util.IdentityHashMap;
import java.util.Map;

public abstract class SnapshotJournal<T> {
    private final Map<Transaction, T> snapshots = new IdentityHashMap<>();
    protected abstract T createSnapshot();
    protected abstract void revertToSnapshot(T snapshot);
    public void updateSnapshots(TransactionContext transaction) {
        Transaction t = (Transaction) transaction;
        if (snapshots.containsKey(t)) return;
        snapshots.put(t, createSnapshot());
        t.enlist(this);
    }
    /**
     * A root commit drops the snapshot; the real journal then calls its onRootCommit hook.
     */
    void close(Transaction transaction, boolean commit) {
        T snapshot = snapshots.remove(transaction);
        Transaction parent = transaction.parent();
        if (!commit) revertToSnapshot(snapshot);
        else if (parent != null && !snapshots.containsKey(parent)) { snapshots.put(parent, snapshot); parent.enlist(this); }
    }
}
