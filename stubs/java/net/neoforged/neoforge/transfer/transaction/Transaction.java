// Stand-in of net.neoforged.neoforge.transfer.transaction.Transaction.
package net.neoforged.neoforge.transfer.transaction;

public class Transaction implements TransactionContext, AutoCloseable {
}
