// Stand-in of net.minecraft.client.renderer.state.BlockOutlineRenderState.
package net.minecraft.client.renderer.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockOutlineRenderState(BlockPos pos, BlockState blockState) {
}
