// Stand-in of net.neoforged.neoforge.event.entity.player.PlayerEvent.
package net.neoforged.neoforge.event.entity.player;

public class PlayerEvent {
    public static class BreakSpeed {
    }
    public static class Clone {
    }
    public static class PlayerLoggedOutEvent {
    }
}
