// Stand-in of net.neoforged.neoforge.transfer.ResourceHandler.
package net.neoforged.neoforge.transfer;

public interface ResourceHandler<T> {
}
