// Stand-in of net.minecraft.world.level.BlockGetter.
package net.minecraft.world.level;

public interface BlockGetter extends LevelHeightAccessor {
}
