// Stand-in of net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket.
package net.minecraft.network.protocol.game;

public class ClientboundBlockEntityDataPacket implements net.minecraft.network.protocol.Packet<ClientGamePacketListener> {
}
