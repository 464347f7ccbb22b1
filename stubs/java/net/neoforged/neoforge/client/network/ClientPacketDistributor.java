// Stand-in of net.neoforged.neoforge.client.network.ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

public class ClientPacketDistributor {
}
