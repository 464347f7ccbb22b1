// Stand-in of net.neoforged.neoforge.event.entity.player.ItemTooltipEvent.
package net.neoforged.neoforge.event.entity.player;

public class ItemTooltipEvent {
}
