// Stand-in of net.minecraft.network.protocol.common.custom.CustomPacketPayload.
package net.minecraft.network.protocol.common.custom;

/**
 * Empty here, unlike Minecraft's, which requires a type() method.
 */
public interface CustomPacketPayload {
}
