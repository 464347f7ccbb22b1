/*
 * Runs a furnace-like press block that turns metal items into parts shaped by a die, burning fuel
 * while it works. Items reach PressItems through the menu or hoppers. A rising redstone edge or
 * the menu button calls press(), which checks check() and the fuel before starting. serverTick
 * then advances progress for PRESS_TIME ticks, rechecking every tick, and finish() moves the parts
 * into OUTPUT and removes the metal it used. On the server, the menu reads the entity's own items
 * and data; the client menu starts with empty placeholders. Inventory changes set a dirty flag,
 * which serverTick clears by calling sync() only on game ticks divisible by 4.
 */
package dev.zalvadex.tools;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;

/** Forge press: fuel, metal and a die make a part per press.
 *  A full cycle is 50 ticks (~2.5 seconds). */
public final class Forge {
    private Forge() {}

    /**
     * Container slot indices; ForgeMenu adds its machine slots in this same order, so menu slot
     * index equals container index for 0 to 3.
     */
    public static final int FUEL = 0, METAL = 1, DIE = 2, OUTPUT = 3;
    public static final int SLOTS = 4;
    /** Ticks per press. */
    public static final int PRESS_TIME = 50;

    /** Menu button id that starts a press. */
    public static final int BUTTON_PRESS = 0;

    /**
     * Status codes that state() returns and the menu receives through DATA_STATE; READY is the
     * only code under which a press can start.
     */
    public static final int READY = 0;
    public static final int NO_DIE = 1, NO_METAL = 2, NOT_ENOUGH = 3,
        OUTPUT_FULL = 4, NO_FUEL = 5, PRESSING = 6;

    /**
     * Indices into ForgeEntity.data; DATA_COUNT is its size and also the size of the client's
     * placeholder SimpleContainerData.
     */
    public static final int DATA_BURN = 0, DATA_BURN_MAX = 1, DATA_PROGRESS = 2,
        DATA_STATE = 3, DATA_COUNT = 4;

    public static boolean fuel(ItemStack s) { return !s.isEmpty() && Compat.burnTime(s) > 0; }
    /** A known material of at most 90 mB per item. */
    public static boolean metal(ItemStack s) {
        Materials.Amount a = Materials.of(s);
        // Items over 90 mB are rejected here, and needed() returns 0 for them, so only items that
        // pass this check ever reach a press.
        return a != null && a.mb() <= 90;
    }
    public static PartType die(ItemStack s) {
        return s.getItem() instanceof SmithItems.DieItem d ? d.part() : null;
    }

    /** Items per press for a metal/die pair — how many items a
        single cycle consumes. */
    public static int needed(ItemStack metal, PartType part) {
        Materials.Amount a = Materials.of(metal);
        if (a == null || a.mb() > 90 || part == null) return 0;
        // Ceiling division of the die's pressCost by the mB per item. For example, a cost of 144
        // with 90 mB items gives (144 + 89) / 90 = 2 items, and with 16 mB items gives 159 / 16 =
        // 9.
        return (part.pressCost() + a.mb() - 1) / a.mb();
    }

    /** The part one press produces. */
    public static ItemStack result(ItemStack metal, ItemStack die) {
        Materials.Amount a = Materials.of(metal);
        PartType part = die(die);
        // Returns EMPTY when either input is unknown; check() treats that as a mismatch only if
        // OUTPUT already holds something.
        if (a == null || part == null) return ItemStack.EMPTY;
        ItemStack out = PartItem.of(part, a.mat().id());
        // The stack size is the die's yield, so a single press can produce several parts.
        out.setCount(part.yield());
        return out;
    }

    // --------------------------------------------------------- block

    public static class ForgeBlock extends BaseEntityBlock {
        public static final MapCodec<ForgeBlock> CODEC = simpleCodec(ForgeBlock::new);
        public static final BooleanProperty LIT = BlockStateProperties.LIT;
        public static final BooleanProperty POWERED = BlockStateProperties.POWERED;

        public ForgeBlock(BlockBehaviour.Properties p) {
            super(p);
            // Defaults to north-facing, unlit and unpowered; getStateForPlacement overrides facing
            // and POWERED at placement time.
            registerDefaultState(stateDefinition.any()
                .setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH)
                .setValue(LIT, false).setValue(POWERED, false));
        }

        @Override protected MapCodec<? extends BaseEntityBlock> codec() { return CODEC; }

        @Override
        protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> b) {
            b.add(HorizontalDirectionalBlock.FACING, LIT, POWERED);
        }

        @Override public BlockState getStateForPlacement(BlockPlaceContext ctx) {
            // Face the player, like a furnace.
            return defaultBlockState()
                .setValue(HorizontalDirectionalBlock.FACING, ctx.getHorizontalDirection().getOpposite())
                .setValue(POWERED, ctx.getLevel().hasNeighborSignal(ctx.getClickedPos()));
        }

        @Override protected RenderShape getRenderShape(BlockState s) { return RenderShape.MODEL; }
        @Override public BlockEntity newBlockEntity(BlockPos p, BlockState s) { return new ForgeEntity(p, s); }

        @Override
        public <T extends BlockEntity> BlockEntityTicker<T> getTicker(
            Level level, BlockState state, BlockEntityType<T> type) {
            // Ticking is server-only; the client gets LIT through block state and animates it in
            // animateTick.
            if (level.isClientSide()) return null;
            return createTickerHelper(type, Smithing.FORGE_BE.get(),
                (l, pos, st, be) -> ForgeEntity.serverTick(l, pos, st, be));
        }

        /** A rising redstone signal runs a press. */
        @Override
        protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                       Orientation orientation,
                                       boolean moved) {
            super.neighborChanged(state, level, pos, block, orientation, moved);
            if (level.isClientSide()) return;
            boolean powered = level.hasNeighborSignal(pos);
            // POWERED stores the last seen signal, so only a change in power level acts, and only
            // the off-to-on change calls press().
            if (powered != state.getValue(POWERED)) {
                level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
                // Pulse only: a second signal arriving mid-press is ignored,
                // press() rejects it while progress > 0.
                if (powered && level.getBlockEntity(pos) instanceof ForgeEntity be) be.press();
            }
        }

        @Override
        protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                   Player player, BlockHitResult hit) {
            if (player instanceof ServerPlayer sp
                && level.getBlockEntity(pos) instanceof ForgeEntity be) {
                // The server menu receives the entity's own PressItems and ContainerData, so slot
                // edits and data reads act directly on the block entity.
                sp.openMenu(new SimpleMenuProvider(
                    (i, inv, p) -> new ForgeMenu(i, inv, be, be.items, be.data),
                    Component.translatable("block.pftools.forge")), pos);
            }
            return Compat.sided(level.isClientSide());
        }

        /** While lit: a flame wavering along the front face, occasional
            smoke above the top and a furnace crackle. */
        @Override
        public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource rng) {
            if (!state.getValue(LIT)) return;
            Direction facing = state.getValue(HorizontalDirectionalBlock.FACING);
            // An offset of 0.52 from the centre puts the flame just outside the front face, since
            // the block reaches 0.5 from its centre.
            double x = pos.getX() + 0.5 + facing.getStepX() * 0.52;
            double y = pos.getY() + 0.15;
            double z = pos.getZ() + 0.5 + facing.getStepZ() * 0.52;
            // Random spread of ±0.2 along the face: a north/south-facing block spreads along x, an
            // east/west one along z.
            double across = (rng.nextDouble() - 0.5) * 0.4;
            if (facing.getAxis() == Direction.Axis.Z) x += across;
            else z += across;
            level.addParticle(ParticleTypes.FLAME, x, y, z, 0, 0.01, 0);
            // A one-in-three chance of smoke per animate tick, and below, a one-in-ten chance of
            // the crackle sound.
            if (rng.nextInt(3) == 0) {
                level.addParticle(ParticleTypes.SMOKE,
                    pos.getX() + 0.5, pos.getY() + 1.05, pos.getZ() + 0.5, 0, 0.04, 0);
            }
            if (rng.nextInt(10) == 0) {
                level.playLocalSound(x, y, z, SoundEvents.FURNACE_FIRE_CRACKLE,
                    SoundSource.BLOCKS, 0.8f, 0.9f, false);
            }
        }
    }

    // --------------------------------------------------------- block entity

    /** Shared with the menu. Hopper access: top inserts metal, sides
        insert fuel or metal, the bottom takes the finished part and
        spent fuel leftovers. The die is not reachable through any face. */
    public static class PressItems extends SimpleContainer implements WorldlyContainer {
        /**
         * Face maps: hoppers above feed metal, hoppers at the sides feed fuel or metal, and the
         * bottom exposes OUTPUT and FUEL for extraction; DIE is never listed.
         */
        private static final int[] TOP = { METAL };
        private static final int[] SIDES = { FUEL, METAL };
        private static final int[] BOTTOM = { OUTPUT, FUEL };
        private final Runnable changed;

        PressItems(Runnable changed) { super(SLOTS); this.changed = changed; }

        @Override
        public boolean canPlaceItem(int slot, ItemStack stack) {
            // The same rules as the menu slots; OUTPUT falls to default, so nothing can be
            // inserted there.
            return switch (slot) {
                case FUEL -> fuel(stack);
                case DIE -> die(stack) != null;
                case METAL -> metal(stack);
                default -> false;
            };
        }

        @Override public int[] getSlotsForFace(Direction side) {
            return side == Direction.UP ? TOP : side == Direction.DOWN ? BOTTOM : SIDES;
        }

        @Override
        public boolean canPlaceItemThroughFace(int slot, ItemStack stack, Direction side) {
            // Even though BOTTOM lists FUEL, nothing can be inserted from below.
            return side != Direction.DOWN && canPlaceItem(slot, stack);
        }

        @Override
        public boolean canTakeItemThroughFace(int slot, ItemStack stack, Direction side) {
            // Finished parts and non-fuel leftovers leave through the bottom.
            return side == Direction.DOWN && (slot == OUTPUT || (slot == FUEL && !fuel(stack)));
        }

        @Override
        public void setChanged() {
            super.setChanged();
            // The callback is null for the client menu's placeholder container, which has no block
            // entity to notify.
            if (changed != null) changed.run();
        }
    }

    public static class ForgeEntity extends SyncedEntity {
        public final PressItems items = new PressItems(this::contentsChanged);
        /**
         * burn counts remaining fuel ticks; burnMax is the full burn time of the last fuel ignited
         * and only serves the menu's burn ratio; progress is 0 when idle and counts 1 up to
         * PRESS_TIME while pressing.
         */
        private int burn, burnMax, progress;
        /** level.getGameTime() at press start, or -1 when idle. */
        public long pressStart = -1L;
        /**
         * Set by inventory changes and cancelled presses; serverTick clears it when it syncs.
         */
        private boolean dirty;

        /** Burn, max burn, progress and state for the menu. */
        public final ContainerData data = new ContainerData() {
            // Values are computed on every read, so the menu always reflects live fields;
            // DATA_STATE, and any other index, falls to the default and evaluates state().
            @Override public int get(int i) {
                return switch (i) {
                    case DATA_BURN -> burn;
                    case DATA_BURN_MAX -> burnMax;
                    case DATA_PROGRESS -> progress;
                    default -> state();
                };
            }
            // Writes are ignored; client-side changes never reach these fields.
            @Override public void set(int i, int v) {}
            @Override public int getCount() { return DATA_COUNT; }
        };

        public ForgeEntity(BlockPos pos, BlockState state) {
            super(Smithing.FORGE_BE.get(), pos, state);
        }

        /**
         * Marks the block entity for saving and queues a throttled sync.
         */
        private void contentsChanged() { setChanged(); dirty = true; }

        public ItemStack dieStack() { return items.getItem(DIE); }
        public ItemStack outputStack() { return items.getItem(OUTPUT); }

        public int state() {
            // Checked in order: pressing, then the check() gates, then fuel. Fuel counts if some
            // is still burning or the slot holds something that ignite() would accept.
            if (progress > 0) return PRESSING;
            int p = check();
            if (p != READY) return p;
            return (burn > 0 || fuel(items.getItem(FUEL))) ? READY : NO_FUEL;
        }

        /** First failing readiness gate, or READY. */
        private int check() {
            // Gates run in a fixed order and the first failure wins: die, metal type, metal count,
            // then room in OUTPUT.
            PartType part = die(items.getItem(DIE));
            if (part == null) return NO_DIE;
            ItemStack m = items.getItem(METAL);
            if (m.isEmpty() || !metal(m)) return NO_METAL;
            if (m.getCount() < needed(m, part)) return NOT_ENOUGH;
            ItemStack out = result(m, items.getItem(DIE));
            ItemStack cur = items.getItem(OUTPUT);
            // OUTPUT must be empty, or hold the same part with room for the whole yield. For
            // example, 60 of the part plus a yield of 8 gives 68, which is over a max stack of 64,
            // so the result is OUTPUT_FULL.
            if (!cur.isEmpty() && (!ItemStack.isSameItemSameComponents(cur, out)
                || cur.getCount() + out.getCount() > cur.getMaxStackSize())) return OUTPUT_FULL;
            return READY;
        }

        /** Starts a press if all gates pass; otherwise plays a failure
            click. Does nothing on the client or while already pressing. */
        public boolean press() {
            // These early exits return without the failure sound; the while-pressing case is what
            // makes a repeated redstone pulse harmless.
            if (level == null || level.isClientSide() || progress > 0) return false;
            // Fuel is ignited only when nothing is still burning, so starting a press while a fire
            // remains uses no new fuel.
            if (check() == READY && (burn > 0 || ignite())) {
                // progress starts at 1 so that progress > 0 marks the press as running from this
                // moment.
                progress = 1;
                pressStart = level.getGameTime();
                level.playSound(null, worldPosition, SoundEvents.PISTON_CONTRACT,
                    SoundSource.BLOCKS, 0.5f, 0.7f);
                sync();
                return true;
            }
            level.playSound(null, worldPosition, SoundEvents.DISPENSER_FAIL,
                SoundSource.BLOCKS, 0.5f, 1.2f);
            return false;
        }

        private boolean ignite() {
            ItemStack fuel = items.getItem(FUEL);
            if (!fuel(fuel)) return false;
            // burnMax is reset to each new fuel's time, so the menu's burn bar shows the fraction
            // of the current fuel item left.
            burn = burnMax = Compat.burnTime(fuel, level);
            ItemStack rest = Compat.remainder(fuel);
            fuel.shrink(1);
            // The remainder takes the slot only once the stack is used up; while items remain, the
            // stack stays as it is.
            if (fuel.isEmpty() && !rest.isEmpty()) items.setItem(FUEL, rest);
            // This triggers contentsChanged, which marks the entity dirty for the next sync.
            items.setChanged();
            return true;
        }

        static void serverTick(Level level, BlockPos pos, BlockState state, ForgeEntity be) {
            if (be.progress > 0) {
                // The gates and fuel are checked again every tick, so taking out the die, metal or
                // fuel mid-press stops it. When burn reaches 0 mid-press, the next fuel item is
                // lit automatically. progress reaches 51 on the 50th tick after press(), which is
                // when finish() runs.
                if (be.check() == READY && (be.burn > 0 || be.ignite())) {
                    if (++be.progress > PRESS_TIME) be.finish((ServerLevel) level);
                } else {
                    // Gates failed mid-press: cancel the press.
                    be.progress = 0;
                    be.pressStart = -1;
                    be.dirty = true;
                }
            }
            // Fuel burns down every tick, whether or not a press is running.
            if (be.burn > 0) be.burn--;
            boolean lit = be.burn > 0;
            // LIT is written only when it changes, which avoids a block update every tick.
            if (state.getValue(ForgeBlock.LIT) != lit)
                level.setBlock(pos, state.setValue(ForgeBlock.LIT, lit), Block.UPDATE_ALL);
            // Dirty syncs are limited to game ticks divisible by 4; press() and finish() call
            // sync() straight away.
            if (be.dirty && level.getGameTime() % 4 == 0) {
                be.dirty = false;
                be.sync();
            }
        }

        private void finish(ServerLevel level) {
            ItemStack m = items.getItem(METAL);
            // The part and the metal count are read before removeItem, because removing the metal
            // could empty the slot and make result() return EMPTY.
            ItemStack out = result(m, items.getItem(DIE));
            int take = needed(m, die(items.getItem(DIE)));
            ItemStack cur = items.getItem(OUTPUT);
            // check() already confirmed that OUTPUT is empty or can take the whole yield on this
            // tick.
            if (cur.isEmpty()) items.setItem(OUTPUT, out);
            else cur.grow(out.getCount());
            items.removeItem(METAL, take);
            progress = 0;
            pressStart = -1L;
            double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 0.5, z = worldPosition.getZ() + 0.5;
            level.playSound(null, worldPosition, SoundEvents.PISTON_EXTEND, SoundSource.BLOCKS, 0.7f, 0.6f);
            level.playSound(null, worldPosition, SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.25f, 1.6f);
            level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 0.2, z, 6, 0.25, 0.1, 0.25, 0.02);
            level.sendParticles(ParticleTypes.CRIT, x, y, z, 12, 0.2, 0.05, 0.2, 0.35);
            level.sendParticles(ParticleTypes.LAVA, x, y, z, 2, 0.1, 0.05, 0.1, 0.0);
            sync();
        }

        @Override
        protected void saveAdditional(ValueOutput tag) {
            super.saveAdditional(tag);
            // Slots are saved under keys slot0 to slot3; empty stacks are allowed through
            // OPTIONAL_CODEC.
            for (int i = 0; i < SLOTS; i++)
                tag.store("slot" + i, ItemStack.OPTIONAL_CODEC, items.getItem(i));
            tag.putInt("burn", burn);
            tag.putInt("burnMax", burnMax);
            tag.putInt("progress", progress);
            tag.putLong("pressStart", pressStart);
        }

        @Override
        protected void loadAdditional(ValueInput tag) {
            super.loadAdditional(tag);
            for (int i = 0; i < SLOTS; i++)
                items.setItem(i, tag.read("slot" + i, ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
            burn = tag.getIntOr("burn", 0);
            burnMax = tag.getIntOr("burnMax", 0);
            progress = tag.getIntOr("progress", 0);
            pressStart = tag.getLongOr("pressStart", -1L);
        }

        @Override
        public void preRemoveSideEffects(BlockPos pos, BlockState state) {
            // Drops every slot, including the die, when the block is removed.
            if (level != null) Containers.dropContents(level, pos, items);
        }
    }

    // --------------------------------------------------------- menu

    public static class ForgeMenu extends AbstractContainerMenu {
        /**
         * Screen coordinates in GUI pixels; INV_Y is the top of the player's main inventory rows.
         */
        public static final int METAL_X = 22, METAL_Y = 38,
            FUEL_X = 12, FUEL_Y = 80, DIE_X = 80, DIE_Y = 80,
            OUT_X = 138, OUT_Y = 38, INV_Y = 140;

        private final ForgeEntity forge;
        private final SimpleContainer items;
        public final ContainerData data;

        /** Client factory. */
        public ForgeMenu(int id, Inventory inv, RegistryFriendlyByteBuf buf) {
            // Client side: no entity, a callback-free PressItems and zeroed data, all filled by
            // the menu's slot and data sync from the server.
            this(id, inv, null, new PressItems(null), new SimpleContainerData(DATA_COUNT));
        }

        ForgeMenu(int id, Inventory inv, ForgeEntity forge, SimpleContainer items, ContainerData data) {
            super(Smithing.FORGE_MENU.get(), id);
            this.forge = forge;
            this.items = items;
            this.data = data;

            addSlot(new Slot(items, FUEL, FUEL_X, FUEL_Y) {
                @Override public boolean mayPlace(ItemStack s) { return fuel(s); }
            });
            addSlot(new Slot(items, METAL, METAL_X, METAL_Y) {
                @Override public boolean mayPlace(ItemStack s) { return metal(s); }
            });
            addSlot(new Slot(items, DIE, DIE_X, DIE_Y) {
                @Override public boolean mayPlace(ItemStack s) { return die(s) != null; }
                // Holds at most one die, which matches quickMoveStack's one-at-a-time rule.
                @Override public int getMaxStackSize() { return 1; }
            });
            addSlot(new Slot(items, OUTPUT, OUT_X, OUT_Y) {
                @Override public boolean mayPlace(ItemStack s) { return false; }
            });

            // Player main inventory (container indices 9 to 35) becomes menu slots 4 to 30; the
            // hotbar (indices 0 to 8) follows as menu slots 31 to 39, 58 pixels below.
            for (int r = 0; r < 3; r++)
                for (int c = 0; c < 9; c++)
                    addSlot(new Slot(inv, c + r * 9 + 9, 8 + c * 18, INV_Y + r * 18));
            for (int c = 0; c < 9; c++)
                addSlot(new Slot(inv, c, 8 + c * 18, INV_Y + 58));

            // Registers the data so its four values are sent to the client menu.
            addDataSlots(data);
        }

        public ItemStack stack(int i) { return items.getItem(i); }
        public int state() { return data.get(DATA_STATE); }
        /**
         * A ratio from 0 to 1; for example, progress 25 gives 25 / 50 = 0.5. Values above
         * PRESS_TIME are capped at 1.
         */
        public float progress() { return Math.min(1f, data.get(DATA_PROGRESS) / (float) PRESS_TIME); }
        public float burn() {
            int max = data.get(DATA_BURN_MAX);
            // A zero burnMax, such as before any fuel has been lit, gives 0 instead of dividing by
            // zero.
            return max <= 0 ? 0f : Math.min(1f, data.get(DATA_BURN) / (float) max);
        }
        public boolean lit() { return data.get(DATA_BURN) > 0; }

        @Override
        public boolean clickMenuButton(Player player, int id) {
            // The press button in the screen.
            if (forge != null && id == BUTTON_PRESS) { forge.press(); return true; }
            return false;
        }

        /** Shift-click: machine slots go to the player; player items go to
            the die slot (one, only if empty), else metal, else fuel. */
        @Override
        public ItemStack quickMoveStack(Player player, int index) {
            Slot slot = slots.get(index);
            if (!slot.hasItem()) return ItemStack.EMPTY;
            ItemStack stack = slot.getItem();
            ItemStack copy = stack.copy();
            if (index < SLOTS) {
                // Machine slots move into the player slots starting from the end, so the hotbar
                // fills before the main inventory.
                if (!moveItemStackTo(stack, SLOTS, slots.size(), true)) return ItemStack.EMPTY;
            } else if (die(stack) != null) {
                // One die at a time.
                if (slots.get(DIE).hasItem()) return ItemStack.EMPTY;
                // split(1) takes one die out of the clicked stack and leaves the rest behind.
                slots.get(DIE).setByPlayer(stack.split(1));
            } else if (metal(stack)) {
                if (!moveItemStackTo(stack, METAL, METAL + 1, false)) return ItemStack.EMPTY;
            } else if (fuel(stack)) {
                if (!moveItemStackTo(stack, FUEL, FUEL + 1, false)) return ItemStack.EMPTY;
            } else return ItemStack.EMPTY;
            // Clearing an emptied source slot, or marking a partly moved one changed, keeps the
            // inventory in step with the move.
            if (stack.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
            else slot.setChanged();
            // Returning the original copy tells the caller that something moved; EMPTY ends its
            // repeated shift-click loop.
            return copy;
        }

        @Override
        public boolean stillValid(Player player) {
            // The client menu has no entity and always stays open. On the server, the player must
            // be within 8 blocks (64 squared distance) of the block's centre.
            return forge == null || (!forge.isRemoved()
                && player.distanceToSqr(forge.getBlockPos().getCenter()) < 64);
        }
    }
}
