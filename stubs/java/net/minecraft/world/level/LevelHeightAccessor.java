// Stand-in of net.minecraft.world.level.LevelHeightAccessor.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinY();
    int getMaxY();
}
