// Stand-in of net.minecraft.server.level.ServerPlayerGameMode: a player's block breaking and item use, with the events the game fires.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundPlayerActionPacket;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    /**
     * This stub does not check for spectators, unlike Minecraft, which returns PASS for them.
     */
    public net.minecraft.world.InteractionResult useItem(ServerPlayer player, net.minecraft.world.level.Level level, ItemStack stack, net.minecraft.world.InteractionHand hand) {
        if (player.getCooldowns().isOnCooldown(stack)) return net.minecraft.world.InteractionResult.PASS;
        var click = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem(player, hand));
        if (click.isCanceled()) return click.getCancellationResult();
        net.minecraft.world.InteractionResult result = stack.getItem().use(level, player, hand);
        if (player.getItemInHand(hand).isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        return result;
    }
    public net.minecraft.world.InteractionResult useItemOn(ServerPlayer player, net.minecraft.world.level.Level level, ItemStack stack, net.minecraft.world.InteractionHand hand, net.minecraft.world.phys.BlockHitResult hit) {
        var click = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock(player, hand, hit.getBlockPos(), hit));
        if (click.isCanceled()) return click.getCancellationResult();
        BlockState state = level.getBlockState(hit.getBlockPos());
        if (!player.isShiftKeyDown() || player.getMainHandItem().isEmpty() && player.getOffhandItem().isEmpty()) {
            net.minecraft.world.InteractionResult result = state.useItemOn(stack, level, player, hand, hit);
            if (result.consumesAction()) return result;
            if (result == net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND && hand == net.minecraft.world.InteractionHand.MAIN_HAND
                    && (result = state.useWithoutItem(level, player, hit)).consumesAction()) return result;
        }
        return stack.isEmpty() ? net.minecraft.world.InteractionResult.PASS
                : stack.getItem().useOn(new net.minecraft.world.item.context.UseOnContext(level, player, hand, stack, hit));
    }
    /** A left-click on a block: LeftClickBlock with the face, then a block that breaks at once (or in creative) goes; STOP ends a longer mining. */
    public void handleBlockBreakAction(BlockPos pos, ServerboundPlayerActionPacket.Action action, Direction face, int maxBuildHeight, int sequence) {
        // The maxBuildHeight and sequence arguments are ignored in this stub, whereas Minecraft
        // uses sequence to acknowledge the client's block changes.
        BlockState state = player.level().getBlockState(pos);
        float hardness = state.getDestroySpeed(player.level(), pos);
        // STOP breaks the block at once here, with no check of the mining progress that Minecraft
        // tracks from START before it allows the break.
        if (action == ServerboundPlayerActionPacket.Action.STOP_DESTROY_BLOCK && hardness >= 0) destroyBlock(pos);
        if (action != ServerboundPlayerActionPacket.Action.START_DESTROY_BLOCK || NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.LeftClickBlock(player, pos, face)).isCanceled()) return;
        if (player.getAbilities().instabuild || hardness == 0
                || hardness > 0 && player.getDestroySpeed(state, pos) / hardness / (player.hasCorrectToolForDrops(state) ? 30 : 100) >= 1) destroyBlock(pos);
    }
    /** Breaking a block: BreakEvent (cancellable), the block goes, the held item's mineBlock, then its drops when the tool can harvest it. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return false;
        BlockEntity be = level.getBlockEntity(pos);
        ItemStack tool = player.getMainHandItem(), used = tool.copy();
        boolean harvest = player.hasCorrectToolForDrops(state);
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        if (player.getAbilities().instabuild) return true;
        if (!tool.isEmpty()) tool.getItem().mineBlock(tool, level, state, pos, player);
        if (harvest) Block.dropResources(state, level, pos, be, player, used);
        return true;
    }
}
