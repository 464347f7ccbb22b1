// Stand-in of net.minecraft.world.level.block.state.BlockState.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.neoforge.common.ItemAbility;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values) { this.owner = owner; this.values = values; }
    public Block getBlock() { return owner; }
    public boolean is(Block block) { return owner == block; }
    public boolean is(TagKey<Block> tag) { return owner.builtInRegistryHolder().is(tag); }
    public boolean hasProperty(Property<?> p) { return values.containsKey(p); }
    public java.util.Collection<Property<?>> getProperties() { return values.keySet(); }
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + owner);
        return (T) v;
    }
    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        if (!p.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + p + " to " + value + " on " + owner);
        Map<Property<?>, Comparable<?>> next = new HashMap<>(values);
        next.put(p, value);
        return owner.getStateDefinition().getState(next);
    }
    /**
     * True only for Blocks.AIR; the game also counts cave air and void air, through a flag in the
     * block's properties.
     */
    public boolean isAir() { return owner == Blocks.AIR; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return owner.properties.destroyTime; }
    public boolean requiresCorrectToolForDrops() { return owner.properties.requiresCorrectToolForDrops; }
    public boolean canBeReplaced() { return isAir() || owner.properties.replaceable; }
    /**
     * Decided by the noCollision flag alone, where the game asks whether the state counts as solid
     * and also excludes cobweb and bamboo sapling.
     */
    public boolean blocksMotion() { return !isAir() && owner.properties.hasCollision; }
    /**
     * Checks for BaseEntityBlock, where the game checks for the EntityBlock interface.
     */
    public boolean hasBlockEntity() { return owner instanceof BaseEntityBlock; }
    public boolean canSurvive(BlockGetter level, BlockPos pos) { return owner.canSurvive(this, level, pos); }
    public FluidState getFluidState() { return owner.getFluidState(this); }
    public VoxelShape getShape(BlockGetter level, BlockPos pos, CollisionContext ctx) { return owner.getShape(this, level, pos, ctx); }
    public int getSignal(BlockGetter level, BlockPos pos, Direction dir) { return owner.getSignal(this, level, pos, dir); }
    public MenuProvider getMenuProvider(Level level, BlockPos pos) { return owner.getMenuProvider(this, level, pos); }
    public InteractionResult useItemOn(ItemStack stack, Level level, Player player, InteractionHand hand, BlockHitResult hit) { return owner.useItemOn(stack, this, level, hit.getBlockPos(), player, hand, hit); }
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hit) { return owner.useWithoutItem(this, level, hit.getBlockPos(), player, hit); }
    public List<ItemStack> getDrops(net.minecraft.world.level.storage.loot.LootContext ctx) { return owner.getDrops(this, ctx); }
    public ItemStack getCloneItemStack(BlockGetter level, BlockPos pos, boolean includeData) { return owner.getCloneItemStack(level, pos, this); }
    /**
     * Goes straight to the block, where NeoForge first posts a tool modification event whose
     * listeners can change the result.
     */
    public BlockState getToolModifiedState(UseOnContext ctx, ItemAbility ability, boolean simulate) { return owner.getToolModifiedState(this, ctx, ability, simulate); }
    public void handleNeighborChanged(Level level, BlockPos pos, Block from, Orientation orientation, boolean moved) { owner.neighborChanged(this, level, pos, from, orientation, moved); }
    @Override public String toString() { return owner + (values.isEmpty() ? "" : values.toString()); }
}
