// Stand-in of net.minecraft.world.level.block.WallTorchBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.core.Direction;

public class WallTorchBlock extends Block {
    public static final MapCodec<WallTorchBlock> CODEC = simpleCodec(WallTorchBlock::new);
    public static final EnumProperty<Direction> FACING = HorizontalDirectionalBlock.FACING;
    public WallTorchBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends WallTorchBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }
    @Override protected boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        // Any block that blocks motion counts as support, where the game asks whether the facing
        // side is sturdy.
        return level.getBlockState(pos.relative(state.getValue(FACING).getOpposite())).blocksMotion();
    }
}
