// Stand-in of net.minecraft.world.level.gameevent.GameEvent.
package net.minecraft.world.level.gameevent;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public record GameEvent(int notificationRadius) {
    public static final GameEvent BLOCK_CHANGE = new GameEvent(16);
    public record Context(Entity sourceEntity, BlockState affectedState) {
        public static Context of(Entity source, BlockState state) { return new Context(source, state); }
    }
}
