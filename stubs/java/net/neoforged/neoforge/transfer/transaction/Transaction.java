// Stand-in of net.neoforged.neoforge.transfer.transaction.Transaction.
package net.neoforged.neoforge.transfer.transaction;

import java.util.ArrayList;
import java.util.List;

public final class Transaction implements TransactionContext, AutoCloseable {
    private static final ThreadLocal<Transaction> CURRENT = new ThreadLocal<>();
    private final Transaction parent;
    private final List<SnapshotJournal<?>> journals = new ArrayList<>();
    private boolean closed;
    private Transaction(Transaction parent) { this.parent = parent; }
    public static Transaction openRoot() {
        if (CURRENT.get() != null) throw new IllegalStateException("A root transaction is already open");
        return open(null);
    }
    public static Transaction open(TransactionContext parent) {
        Transaction p = (Transaction) parent;
        if (CURRENT.get() != p) throw new IllegalStateException("Transactions must be opened on the innermost open transaction");
        Transaction t = new Transaction(p);
        CURRENT.set(t);
        return t;
    }
    Transaction parent() { return parent; }
    void enlist(SnapshotJournal<?> journal) { journals.add(journal); }
    public void commit() { finish(true); }
    @Override public void close() { if (!closed) finish(false); }
    private void finish(boolean commit) {
        if (closed) throw new IllegalStateException("Transaction already closed");
        if (CURRENT.get() != this) throw new IllegalStateException("Only the innermost open transaction can be closed");
        closed = true;
        CURRENT.set(parent);
        for (int i = journals.size() - 1; i >= 0; i--) journals.get(i).close(this, commit);
    }
}
