// Stand-in of net.neoforged.neoforge.transfer.transaction.TransactionContext.
package net.neoforged.neoforge.transfer.transaction;

public interface TransactionContext {
}
