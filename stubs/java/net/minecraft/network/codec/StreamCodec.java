// Stand-in of net.minecraft.network.codec.StreamCodec.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
