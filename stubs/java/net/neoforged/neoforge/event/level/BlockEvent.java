// Stand-in of net.neoforged.neoforge.event.level.BlockEvent.
package net.neoforged.neoforge.event.level;

public class BlockEvent {
    public static class FarmlandTrampleEvent {
    }
}
