// Stand-in of net.neoforged.neoforge.transfer.TransferPreconditions.
package net.neoforged.neoforge.transfer;

public class TransferPreconditions {
}
