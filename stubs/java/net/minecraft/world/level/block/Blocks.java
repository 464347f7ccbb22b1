// Stand-in of net.minecraft.world.level.block.Blocks: the vanilla blocks the project names, with their vanilla ids and strengths.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;

public class Blocks {
    public static final Block AIR = register("air", Block::new, Properties.of().noCollision().noLootTable().replaceable());
    public static final Block STONE = register("stone", Block::new, Properties.of().strength(1.5f, 6f).requiresCorrectToolForDrops());
    public static final Block DIRT = register("dirt", Block::new, Properties.of().strength(0.5f));
    public static final Block FARMLAND = register("farmland", Block::new, Properties.of().strength(0.6f));
    public static final Block OAK_LOG = register("oak_log", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2f).sound(SoundType.WOOD));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", Block::new, Properties.of().mapColor(MapColor.WOOD).strength(2f).sound(SoundType.WOOD));
    public static final Block DIRT_PATH = register("dirt_path", Block::new, Properties.of().strength(0.65f));
    public static final Block OAK_LEAVES = register("oak_leaves", LeavesBlock::new, Properties.of().strength(0.2f).noOcclusion());
    public static final Block WHEAT = register("wheat", CropBlock::new, Properties.of().noCollision().strength(0f));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p), Properties.of().noCollision().strength(100f).noLootTable().replaceable().liquid());
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p), Properties.of().noCollision().strength(100f).noLootTable().replaceable().liquid().lightLevel(s -> 15));
    public static final Block FROSTED_ICE = register("frosted_ice", Block::new, Properties.of().strength(0.5f).noOcclusion());
    public static final Block COBWEB = register("cobweb", Block::new, Properties.of().noCollision().requiresCorrectToolForDrops().strength(4f));
    public static final Block HONEY_BLOCK = register("honey_block", Block::new, Properties.of().noOcclusion());
    public static final Block IRON_BLOCK = register("iron_block", Block::new, Properties.of().mapColor(MapColor.METAL).strength(5f, 6f).requiresCorrectToolForDrops());
    public static final Block OBSIDIAN = register("obsidian", Block::new, Properties.of().strength(50f, 1200f).requiresCorrectToolForDrops());
    public static final Block DIAMOND_ORE = register("diamond_ore", Block::new, Properties.of().strength(3f, 3f).requiresCorrectToolForDrops());
    public static final Block IRON_ORE = register("iron_ore", Block::new, Properties.of().strength(3f, 3f).requiresCorrectToolForDrops());
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, Properties.of().strength(0.5f).requiresCorrectToolForDrops().lightLevel(s -> 3));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", Block::new, Properties.of().strength(2f).requiresCorrectToolForDrops().lightLevel(s -> 15));
    public static final Block FURNACE = register("furnace", Furnace::new, Properties.of().strength(3.5f).requiresCorrectToolForDrops());
    /**
     * A plain Block, so canSurvive is always true, where the game's torch needs support below it.
     */
    public static final Block TORCH = register("torch", Block::new, Properties.of().noCollision().strength(0f).lightLevel(s -> 14));
    /**
     * Its drops come from its own id's loot table, where the game gives the wall torch the torch's
     * table.
     */
    public static final Block WALL_TORCH = register("wall_torch", WallTorchBlock::new, Properties.of().noCollision().strength(0f).lightLevel(s -> 14));
    /**
     * Only dirt and the oak log are covered; the game's tables also hold grass, other logs and
     * woods, and more, which all give null here.
     */
    private static final Map<ItemAbility, Map<Block, Block>> MODIFIED = Map.of(ItemAbilities.HOE_TILL, Map.of(DIRT, FARMLAND),
        ItemAbilities.AXE_STRIP, Map.of(OAK_LOG, STRIPPED_OAK_LOG), ItemAbilities.SHOVEL_FLATTEN, Map.of(DIRT, DIRT_PATH));
    private static <B extends Block> B register(String id, Function<Properties, B> factory, Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(props.setId(key)));
    }
    static BlockState modified(BlockState state, UseOnContext ctx, ItemAbility ability) {
        Block to = MODIFIED.getOrDefault(ability, Map.of()).get(state.getBlock());
        if (to == null || ability == ItemAbilities.HOE_TILL && (ctx.getClickedFace() == Direction.DOWN
            || !ctx.getLevel().getBlockState(ctx.getClickedPos().above()).isAir())) return null;
        return to.defaultBlockState();
    }
    // A furnace holds a block entity in the game; the project only asks whether it has one.
    private static final class Furnace extends BaseEntityBlock {
        private static final MapCodec<Furnace> CODEC = simpleCodec(Furnace::new);
        Furnace(Properties p) { super(p); }
        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }
        /**
         * Gives null, where the game's furnace creates a furnace block entity; this block also
         * lacks the game furnace's facing and lit properties.
         */
        @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }
    }
}
