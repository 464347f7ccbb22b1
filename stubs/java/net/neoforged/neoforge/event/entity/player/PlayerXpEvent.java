// Stand-in of net.neoforged.neoforge.event.entity.player.PlayerXpEvent.
package net.neoforged.neoforge.event.entity.player;

public class PlayerXpEvent {
    public static class PickupXp {
    }
    public static class XpChange {
    }
}
