// Stand-in of net.minecraft.world.item.context.BlockPlaceContext.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    public BlockPlaceContext(Level level, Player player, InteractionHand hand, ItemStack itemInHand, BlockHitResult hitResult) { super(level, player, hand, itemInHand, hitResult); }
    public BlockPlaceContext(UseOnContext context) { this(context.getLevel(), context.getPlayer(), context.getHand(), context.getItemInHand(), context.getHitResult()); }
    @Override public BlockPos getClickedPos() {
        BlockPos clicked = super.getClickedPos();
        // Uses the block's context-free replaceability, unlike the game, which passes this context
        // so the held item can decide, as with stacking slabs or snow layers.
        return getLevel().getBlockState(clicked).canBeReplaced() ? clicked : clicked.relative(getClickedFace());
    }
}
