// Stand-in of net.minecraft.world.level.block.Block.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.common.ItemAbility;

public class Block extends BlockBehaviour implements ItemLike {
    public static final MapCodec<Block> CODEC = simpleCodec(Block::new);
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_ALL_IMMEDIATE = 11;
    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;
    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }
    @Override protected MapCodec<? extends Block> codec() { return CODEC; }
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {}
    protected final void registerDefaultState(BlockState state) { defaultState = state; }
    public final BlockState defaultBlockState() { return defaultState; }
    public StateDefinition<Block, BlockState> getStateDefinition() { return stateDefinition; }
    public BlockState getStateForPlacement(BlockPlaceContext ctx) { return defaultBlockState(); }
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {}
    public BlockState getToolModifiedState(BlockState state, UseOnContext ctx, ItemAbility ability, boolean simulate) { return Blocks.modified(state, ctx, ability); }
    public MutableComponent getName() { return Component.translatable(descriptionId); }
    /**
     * Asks the registry for a new intrusive holder on every call, where the game's Block creates
     * one in its constructor and always returns that same holder.
     */
    public Holder.Reference<Block> builtInRegistryHolder() { return BuiltInRegistries.BLOCK.createIntrusiveHolder(this); }
    /**
     * Looks up the item registered under the block's own id, where the game uses its block-to-item
     * map, so a block whose item has another id (wheat, whose item is the seeds) maps differently.
     */
    @Override public Item asItem() { return BuiltInRegistries.ITEM.getValue(BuiltInRegistries.BLOCK.getKey(this)); }
    protected static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return Shapes.box(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16); }
    public static List<ItemStack> getDrops(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        // Only the block state and a non-null tool reach the loot context; pos, be and breaker are
        // ignored, where the game also passes origin, block entity and breaking entity.
        java.util.Map<net.minecraft.util.context.ContextKey<?>, Object> params = new java.util.HashMap<>();
        params.put(LootContextParams.BLOCK_STATE, state);
        if (tool != null) params.put(LootContextParams.TOOL, tool);
        return state.getDrops(new net.minecraft.world.level.storage.loot.LootContext(level, params));
    }
    /** The drops of a broken block, as BlockDropsEvent listeners leave them, spawned with the experience they set. */
    public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity be, Entity breaker, ItemStack tool) {
        if (!(level instanceof ServerLevel sl)) return;
        List<ItemEntity> drops = new java.util.ArrayList<>();
        for (ItemStack s : getDrops(state, sl, pos, be, breaker, tool)) {
            ItemEntity item = new ItemEntity(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, s);
            item.setDefaultPickUpDelay();
            drops.add(item);
        }
        var e = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.level.BlockDropsEvent(sl, pos, state, be, drops, breaker, tool));
        if (e.isCanceled()) return;
        e.getDrops().forEach(sl::addFreshEntity);
        if (e.getDroppedExperience() > 0) sl.addFreshEntity(new net.minecraft.world.entity.ExperienceOrb(sl, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, e.getDroppedExperience()));
    }
    public static void popResource(Level level, BlockPos pos, ItemStack stack) {
        // Unlike the game, this ignores the block-drops game rule and spawns the item with no
        // pickup delay.
        if (level.isClientSide() || stack.isEmpty()) return;
        double x = pos.getX() + 0.25 + level.getRandom().nextDouble() * 0.5, y = pos.getY() + 0.25 + level.getRandom().nextDouble() * 0.5,
            z = pos.getZ() + 0.25 + level.getRandom().nextDouble() * 0.5;
        level.addFreshEntity(new ItemEntity(level, x, y, z, stack));
    }
    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
