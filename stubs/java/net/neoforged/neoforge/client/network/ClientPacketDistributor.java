// Stand-in of net.neoforged.neoforge.client.network.ClientPacketDistributor.
package net.neoforged.neoforge.client.network;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketDistributor {
    public static final Queue<CustomPacketPayload> TO_SERVER = new ConcurrentLinkedQueue<>();
    /**
     * Queues the payload instead of sending it over a connection.
     */
    public static void sendToServer(CustomPacketPayload payload) { TO_SERVER.add(payload); }
}
