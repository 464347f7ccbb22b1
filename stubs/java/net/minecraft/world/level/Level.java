// Stand-in of net.minecraft.world.level.Level.
package net.minecraft.world.level;

public abstract class Level implements LevelHeightAccessor, BlockGetter {
}
