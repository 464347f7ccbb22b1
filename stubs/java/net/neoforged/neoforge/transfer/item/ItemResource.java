// Stand-in of net.neoforged.neoforge.transfer.item.ItemResource.
package net.neoforged.neoforge.transfer.item;

public interface ItemResource {
}
