// Stand-in of net.minecraft.world.level.chunk.ChunkAccess.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ChunkAccess {
    public abstract BlockState setBlockState(BlockPos pos, BlockState state, int flags);
    public abstract void markUnsaved();
}
