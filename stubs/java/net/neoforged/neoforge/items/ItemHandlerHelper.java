// Stand-in of net.neoforged.neoforge.items.ItemHandlerHelper.
package net.neoforged.neoforge.items;

public class ItemHandlerHelper {
}
