// Stand-in of net.neoforged.neoforge.transfer.transaction.SnapshotJournal.
package net.neoforged.neoforge.transfer.transaction;

public abstract class SnapshotJournal<T> {
}
