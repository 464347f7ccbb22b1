// Stand-in of net.minecraft.world.item.BucketItem.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;
    public BucketItem(Fluid content, Properties properties) {
        super(properties);
        this.content = content;
    }
    public Fluid getContent() { return content; }
    /** Puts the fluid's source block at the clicked spot (or beside it) and leaves an empty bucket unless in creative. */
    @Override public InteractionResult useOn(UseOnContext context) {
        // Placing works only on a clicked block here; Minecraft's bucket acts from use, tracing
        // along the player's view.
        BlockPos pos = new BlockPlaceContext(context).getClickedPos();
        if (!context.getLevel().getBlockState(pos).canBeReplaced()) return InteractionResult.FAIL;
        context.getLevel().setBlock(pos, content.defaultFluidState().createLegacyBlock(), Block.UPDATE_ALL);
        if (context.getPlayer() != null && !context.getPlayer().getAbilities().instabuild)
            context.getPlayer().setItemInHand(context.getHand(), new ItemStack(Items.BUCKET));
        return InteractionResult.SUCCESS;
    }
}
