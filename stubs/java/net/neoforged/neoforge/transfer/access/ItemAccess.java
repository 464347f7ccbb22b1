// Stand-in of net.neoforged.neoforge.transfer.access.ItemAccess.
package net.neoforged.neoforge.transfer.access;

public interface ItemAccess {
}
