// Stand-in of net.neoforged.neoforge.client.event.ClientTickEvent.
package net.neoforged.neoforge.client.event;

public class ClientTickEvent {
    public static class Post {
    }
}
