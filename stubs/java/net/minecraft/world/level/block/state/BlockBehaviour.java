// Stand-in of net.minecraft.world.level.block.state.BlockBehaviour.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.function.Function;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;
    protected final String descriptionId;
    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
        // A missing id gives block.unregistered here, where the game throws because the block id
        // is not set.
        this.descriptionId = properties.id == null ? "block.unregistered" : "block." + properties.id.identifier().toLanguageKey();
    }
    protected abstract MapCodec<? extends Block> codec();
    public static <B extends Block> MapCodec<B> simpleCodec(Function<Properties, B> factory) {
        return MapCodec.unit(Properties.of()).xmap(factory, b -> b.properties);
    }
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) { return InteractionResult.TRY_WITH_EMPTY_HAND; }
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) { return InteractionResult.PASS; }
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block from, Orientation orientation, boolean moved) {}
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.block(); }
    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    protected MenuProvider getMenuProvider(BlockState state, Level level, BlockPos pos) { return null; }
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction dir) { return 0; }
    protected boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) { return true; }
    protected FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }
    protected ItemStack getCloneItemStack(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(((Block) this).asItem()); }
    protected List<ItemStack> getDrops(BlockState state, net.minecraft.world.level.storage.loot.LootContext ctx) {
        if (properties.noLootTable || properties.id == null) return List.of();
        net.minecraft.resources.Identifier id = properties.id.identifier();
        return net.minecraft.world.level.storage.loot.LootTable.get(net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath())).getRandomItems(ctx);
    }
    public static class Properties {
        ResourceKey<Block> id;
        float destroyTime, explosionResistance;
        boolean requiresCorrectToolForDrops, replaceable, noLootTable, liquid, hasCollision = true, canOcclude = true;
        SoundType soundType;
        MapColor mapColor;
        PushReaction pushReaction;
        ToIntFunction<BlockState> lightEmission = s -> 0;
        public static Properties of() { return new Properties(); }
        public Properties setId(ResourceKey<Block> id) { this.id = id; return this; }
        public Properties strength(float destroyTime, float explosionResistance) { this.destroyTime = destroyTime; this.explosionResistance = Math.max(0, explosionResistance); return this; }
        public Properties strength(float strength) { return strength(strength, strength); }
        public Properties requiresCorrectToolForDrops() { requiresCorrectToolForDrops = true; return this; }
        public Properties sound(SoundType soundType) { this.soundType = soundType; return this; }
        public Properties mapColor(MapColor mapColor) { this.mapColor = mapColor; return this; }
        public Properties noCollision() { hasCollision = false; canOcclude = false; return this; }
        public Properties noOcclusion() { canOcclude = false; return this; }
        public Properties lightLevel(ToIntFunction<BlockState> lightEmission) { this.lightEmission = lightEmission; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties pushReaction(PushReaction pushReaction) { this.pushReaction = pushReaction; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties liquid() { liquid = true; return this; }
    }
}
