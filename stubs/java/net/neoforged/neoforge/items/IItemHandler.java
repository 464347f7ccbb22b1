// Stand-in of net.neoforged.neoforge.items.IItemHandler.
package net.neoforged.neoforge.items;

public interface IItemHandler {
}
