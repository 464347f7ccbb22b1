// Stand-in of net.neoforged.neoforge.event.level.BlockDropsEvent.
package net.neoforged.neoforge.event.level;

public class BlockDropsEvent {
}
