// Stand-in of net.minecraft.network.protocol.Packet: a message to a listener of type T.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
