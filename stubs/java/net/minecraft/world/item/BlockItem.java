// Stand-in of net.minecraft.world.item.BlockItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    private final Block block;
    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }
    public Block getBlock() { return block; }
    /** Places the block's state for placement at the clicked spot (or beside it) and uses one item unless in creative. */
    @Override public InteractionResult useOn(UseOnContext context) {
        BlockPlaceContext place = new BlockPlaceContext(context);
        BlockPos pos = place.getClickedPos();
        BlockState state = block.getStateForPlacement(place);
        if (state == null || !context.getLevel().getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        // The block is set without the survival and entity-collision checks or the placement sound
        // of Minecraft's BlockItem.
        context.getLevel().setBlock(pos, state, Block.UPDATE_ALL);
        if (context.getPlayer() == null || !context.getPlayer().getAbilities().instabuild) context.getItemInHand().shrink(1);
        return InteractionResult.SUCCESS;
    }
}
