// Stand-in of net.neoforged.neoforge.transfer.item.VanillaContainerWrapper.
package net.neoforged.neoforge.transfer.item;

public class VanillaContainerWrapper {
}
