// Stand-in of net.minecraft.world.level.block.CropBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Has no random-tick growth, bonemeal or farmland survival check as the game's crop has, so age
 * changes only through setValue or getStateForAge.
 */
public class CropBlock extends Block {
    public static final MapCodec<CropBlock> CODEC = simpleCodec(CropBlock::new);
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    public CropBlock(BlockBehaviour.Properties properties) { super(properties); }
    @Override protected MapCodec<? extends CropBlock> codec() { return CODEC; }
    @Override protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(AGE); }
    protected ItemLike getBaseSeedId() { return Items.WHEAT_SEEDS; }
    public int getMaxAge() { return 7; }
    public int getAge(BlockState state) { return state.getValue(AGE); }
    public BlockState getStateForAge(int age) { return defaultBlockState().setValue(AGE, age); }
    public boolean isMaxAge(BlockState state) { return getAge(state) >= getMaxAge(); }
    @Override protected ItemStack getCloneItemStack(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(getBaseSeedId()); }
}
