// Stand-in of net.neoforged.neoforge.items.IItemHandlerModifiable.
package net.neoforged.neoforge.items;

public interface IItemHandlerModifiable extends IItemHandler {
}
