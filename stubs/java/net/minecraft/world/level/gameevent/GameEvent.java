// Stand-in of net.minecraft.world.level.gameevent.GameEvent.
package net.minecraft.world.level.gameevent;

public class GameEvent {
    public static class Context {
    }
}
