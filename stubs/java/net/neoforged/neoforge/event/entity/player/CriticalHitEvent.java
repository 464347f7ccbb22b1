// Stand-in of net.neoforged.neoforge.event.entity.player.CriticalHitEvent.
package net.neoforged.neoforge.event.entity.player;

public class CriticalHitEvent {
}
