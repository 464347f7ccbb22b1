// Stand-in of net.minecraft.network.protocol.Packet.
package net.minecraft.network.protocol;

public interface Packet<T> {
}
