// Stand-in of net.neoforged.neoforge.transfer.item.WorldlyContainerWrapper.
package net.neoforged.neoforge.transfer.item;

public class WorldlyContainerWrapper {
}
