// Stand-in of net.neoforged.neoforge.event.tick.ServerTickEvent.
package net.neoforged.neoforge.event.tick;

public class ServerTickEvent {
    public static class Post {
    }
    public static class Pre {
    }
}
