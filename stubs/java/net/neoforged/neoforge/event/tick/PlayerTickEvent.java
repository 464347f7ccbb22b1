// Stand-in of net.neoforged.neoforge.event.tick.PlayerTickEvent.
package net.neoforged.neoforge.event.tick;

public class PlayerTickEvent {
    public static class Post {
    }
}
