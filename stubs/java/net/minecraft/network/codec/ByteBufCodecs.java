// Stand-in of net.minecraft.network.codec.ByteBufCodecs.
package net.minecraft.network.codec;

public class ByteBufCodecs {
}
