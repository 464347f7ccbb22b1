// Stand-in of net.minecraft.world.entity.Display: display entities; the block display the project spawns by id, a block shown in place.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) { super(type, level); }
    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }
    }
}
