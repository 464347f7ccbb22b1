// Stand-in of net.minecraft.world.level.block.LeavesBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class LeavesBlock extends Block {
    public static final MapCodec<LeavesBlock> CODEC = simpleCodec(LeavesBlock::new);
    public static final BooleanProperty PERSISTENT = BooleanProperty.create("persistent");
    public LeavesBlock(BlockBehaviour.Properties properties) { super(properties); registerDefaultState(defaultBlockState().setValue(PERSISTENT, false)); }
    @Override protected MapCodec<? extends LeavesBlock> codec() { return CODEC; }
    /**
     * Only persistent is defined; the game's leaves also carry distance and waterlogged and decay.
     */
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(PERSISTENT); }
}
