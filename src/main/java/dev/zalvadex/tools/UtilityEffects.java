/*
 * Registers behaviour for each named tool effect with Effects.implement, in one static block that
 * runs when the class is first initialised. Each registered Hooks object reacts to block breaks,
 * right-clicks, ticks, hits, harvests, mining speed or durability loss, and returns the numbers
 * its detail method supplies for that effect's description. Per-tool counters, timestamps and
 * stored XP live on the ItemStack through ToolState, so hooks that share a key, such as
 * onBlockBreak and miningSpeed for adaptation, talk only through that stack data. The static
 * helpers below the block cover ore veins, heat detection, aiming, blink landing spots, crop
 * reaping, and the XP, death-drop and void-fall events for soul storage, soulbound and void
 * recovery.
 */
package dev.zalvadex.tools;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ItemAbilities;
import net.neoforged.neoforge.common.ItemAbility;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

/**
 * Holds only static state: the ORES tag, the registrations and the releasing flag that soul
 * storage shares with xpChange.
 */
public final class UtilityEffects {

    /**
     * Private so the class is never instantiated; callers use only the static members.
     */
    private UtilityEffects() {
    }

    /**
     * The common "c:ores" block tag, shared by resonating_echo, otherworld_sight and any caller of
     * vein.
     */
    static final TagKey<Block> ORES = TagKey.create(Registries.BLOCK,
            Identifier.fromNamespaceAndPath("c", "ores"));

    static {
        Effects.implement("resonating_echo", new Effects.Hooks() {
            // Vein size cap, 8 + 4 per level; at level 2 up to 16 connected blocks are
            // highlighted.
            int max(int l) {
                return 8 + 4 * l;
            }

            @Override
            public void onBlockBreak(Effects.Ctx c, ServerLevel level, BlockState state, BlockPos pos) {
                // Only ore blocks trigger a highlight; any other broken block returns at once.
                if (!state.is(ORES)) {
                    return;
                }
                // Highlights the same-block neighbours found by vein, for 60 + 20 per level ticks,
                // which is 100 ticks at level 2.
                for (BlockPos p : vein(level, state.getBlock(), pos, max(c.level()))) {
                    ToolState.glow(level, p, level.getBlockState(p), 60 + 20 * c.level(), 0xC890FF);
                }
            }

            @Override
            public Object[] detail(int l) {
                // The second value, 3 + l, equals the glow time 60 + 20·l ticks divided by 20.
                return new Object[]{max(l), 3 + l};
            }
        });
        Effects.implement("living_tool", new Effects.Hooks() {
            @Override
            public int order() {
                // Order -10 is the lowest order among these registrations; other right-click hooks
                // use 10, 20 or the default.
                return -10;
            }

            @Override
            public boolean onUse(Effects.Ctx c, ServerLevel level, Player player, InteractionHand hand) {
                ItemStack food = player.getOffhandItem();
                // Feeding needs all of these: a main-hand use, sneaking, something in the offhand,
                // and a tool that is already damaged, so a full-durability tool never eats.
                if (hand != InteractionHand.MAIN_HAND || !player.isShiftKeyDown() || food.isEmpty()
                        || !c.stack().isDamaged()) {
                    return false;
                }
                FoodProperties props = food.get(DataComponents.FOOD);
                // Food is worth its nutrition plus one, saplings, leaves, flowers and seeds are
                // worth 1, and anything else is worth 0 and is refused; nutrition 4 gives 5.
                int value = props != null ? props.nutrition() + 1
                        : (food.is(ItemTags.SAPLINGS) || food.is(ItemTags.LEAVES) || food.is(ItemTags.FLOWERS)
                        || food.is(Tags.Items.SEEDS)) ? 1 : 0;
                if (value <= 0) {
                    return false;
                }
                // Repairs value × (3 + level); a nutrition-4 food at level 2 restores 5 × 5 = 25
                // durability.
                repair(c.stack(), value * (3 + c.level()));
                // One item is taken from the offhand stack only after the repair has been applied.
                food.consume(1, player);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.GENERIC_EAT, SoundSource.PLAYERS, 0.7f, 1.2f);
                level.sendParticles(ParticleTypes.HAPPY_VILLAGER, player.getX(), player.getY(1), player.getZ(),
                        6, 0.4, 0.4, 0.4, 0);
                return true;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{3 + l};
            }
        });
        Effects.implement("haste", new Effects.Hooks() {
            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                // Reapplied every 40 ticks with a 60-tick duration, so the effect overlaps and
                // stays on while the tool is held.
                if (held && c.user() != null && level.getGameTime() % 40 == 0) {
                    c.user().addEffect(new MobEffectInstance(MobEffects.HASTE, 60, (c.level() - 1) / 2,
                            true, false, true));
                }
            }

            @Override
            public Object[] detail(int l) {
                // Shows the same tier as the amplifier in roman numerals, so level 3 shows II.
                return new Object[]{Effects.roman((l - 1) / 2 + 1)};
            }
        });
        Effects.implement("adaptation", new Effects.Hooks() {
            @Override
            public void onBlockBreak(Effects.Ctx c, ServerLevel level, BlockState state, BlockPos pos) {
                // The registry id string of the broken block is the streak key stored under
                // adapt_b.
                String id = BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
                long now = level.getGameTime();
                // The streak continues only when the same block id was broken within 100 game
                // ticks of the previous break.
                boolean same = id.equals(ToolState.getString(c.stack(), "adapt_b"))
                        && now - ToolState.getLong(c.stack(), "adapt_t") <= 100;
                // The streak count is capped at 8 and drops to 0 on any other block or a longer
                // gap, so the first break of a streak adds no bonus.
                int n = same ? Math.min(8, ToolState.getInt(c.stack(), "adapt_n") + 1) : 0;
                // All three keys are written on every break, which restarts the 100-tick window
                // each time.
                ToolState.update(c.stack(), t -> {
                    t.putString("adapt_b", id);
                    t.putInt("adapt_n", n);
                    t.putLong("adapt_t", now);
                });
            }

            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // The bonus ends once 100 ticks pass since the last break, even if nothing else
                // has been mined.
                if (c.user() == null || c.user().level().getGameTime() - ToolState.getLong(c.stack(), "adapt_t") > 100) {
                    return speed;
                }
                if (!BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()
                        .equals(ToolState.getString(c.stack(), "adapt_b"))) {
                    return speed;
                }
                // With level 2 and a streak of 5, adaptation gives 1 + 0.03 × 2 × 5 = 1.3 times
                // the speed.
                return speed * adaptation(c.level(), ToolState.getInt(c.stack(), "adapt_n"));
            }

            @Override
            public Object[] detail(int l) {
                // The two shown values are the bonus per streak step and the bonus at the full
                // streak of 8.
                return new Object[]{pct(0.03 * l), pct(0.03 * l * 8)};
            }
        });
        Effects.implement("preservation", new Effects.Hooks() {
            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // Acts only when Effects.inAbility() reports true and there is positive loss;
                // every other loss passes through unchanged.
                if (!Effects.inAbility() || amount <= 0) {
                    return amount;
                }
                // Falls back to a fresh random source when the tool has no user.
                RandomSource random = c.user() != null ? c.user().getRandom() : RandomSource.create();
                int kept = 0;
                for (int i = 0; i < amount; i++) {
                    // Each point of loss is cancelled with chance 0.12 × level: at level 3 each
                    // point has a 36% chance to be dropped, and from level 9 the chance reaches 1
                    // and all points are cancelled.
                    if (random.nextFloat() >= 0.12f * c.level()) {
                        kept++;
                    }
                }
                return kept;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{pct(0.12 * l)};
            }
        });
        Effects.implement("energy_efficiency", new Effects.Hooks() {
            @Override
            public Object[] detail(int l) {
                // Only a description value is supplied here; this hook adds no behaviour of its
                // own.
                return new Object[]{pct(0.06 * l)};
            }
        });
        Effects.implement("precision", Effects.Hooks.NONE);
        Effects.implement("seed_recovery", new Effects.Hooks() {
            @Override
            public void onHarvest(Effects.Ctx c, ServerLevel level, BlockPos pos, BlockState state, List<ItemStack> drops) {
                // Only crop blocks qualify, with chance 0.15 × level capped at 1, so level 7 and
                // above always adds a seed.
                if (state.getBlock() instanceof CropBlock cb && level.getRandom().nextFloat() < Math.min(1, 0.15f * c.level())) {
                    // The pick-block stack of the crop serves as its seed; one copy is appended to
                    // the shared drops list that reap later spawns.
                    ItemStack seed = state.getCloneItemStack(level, pos, false);
                    if (!seed.isEmpty()) {
                        drops.add(seed.copyWithCount(1));
                    }
                }
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{pct(Math.min(1.0, 0.15 * l))};
            }
        });
        Effects.implement("growth_pulse", new Effects.Hooks() {
            @Override
            public void onHarvest(Effects.Ctx c, ServerLevel level, BlockPos pos, BlockState state, List<ItemStack> drops) {
                // Radius 1 + level / 3 with integer division; level 3 gives radius 2, which is a
                // 5×5 square spanning one block above and below.
                int r = 1 + c.level() / 3;
                int grown = 0;
                // At most 4 + level crops are advanced per harvest; past that the loop keeps
                // iterating but skips every position.
                int max = 4 + c.level();
                for (BlockPos p : BlockPos.betweenClosed(pos.offset(-r, -1, -r), pos.offset(r, 1, r))) {
                    BlockState st = level.getBlockState(p);
                    // The harvested position itself is skipped, along with anything that is not a
                    // crop.
                    if (grown >= max || p.equals(pos) || !(st.getBlock() instanceof CropBlock cb)) {
                        continue;
                    }
                    // Each crop below its maximum age gains one stage with chance 0.1 × level;
                    // update flag 2 sends the change to clients without a neighbour update.
                    if (!cb.isMaxAge(st) && level.getRandom().nextFloat() < 0.1f * c.level()) {
                        level.setBlock(p, cb.getStateForAge(Math.min(cb.getMaxAge(), cb.getAge(st) + 1)), 2);
                        level.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.getX() + 0.5, p.getY() + 0.5,
                                p.getZ() + 0.5, 3, 0.3, 0.3, 0.3, 0);
                        grown++;
                    }
                }
            }

            @Override
            public Object[] detail(int l) {
                // The side length of the square: 2 × radius + 1, so level 3 reports 5 by 5.
                int d = 2 * (1 + l / 3) + 1;
                return new Object[]{pct(0.10 * l), d, d};
            }
        });
        Effects.implement("deep_delver", new Effects.Hooks() {
            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // Applies only below y 0; at level 2, 1 + 0.1 × 2 = 1.2 times the speed.
                return pos.getY() < 0 ? speed * (1 + 0.1f * c.level()) : speed;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{pct(0.10 * l)};
            }
        });
        Effects.implement("demolition", new Effects.Hooks() {
            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // Uses the block's hardness; with no user the hardness counts as 0 and no bonus
                // applies.
                float h = c.user() == null ? 0 : state.getDestroySpeed(c.user().level(), pos);
                // Hardness 25 or more gets 1 + 0.3 × level (×1.6 at level 2), hardness 5 up to 25
                // gets 1 + 0.15 × level (×1.3 at level 2), and softer blocks get nothing.
                if (h >= 25) {
                    return speed * (1 + 0.3f * c.level());
                }
                return h >= 5 ? speed * (1 + 0.15f * c.level()) : speed;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{pct(0.15 * l), pct(0.3 * l)};
            }
        });
        Effects.implement("crystal_echo", new Effects.Hooks() {
            @Override
            public void onBlockBreak(Effects.Ctx c, ServerLevel level, BlockState state, BlockPos pos) {
                // Each block break adds one charge, stored under "echo" and capped at 100.
                ToolState.setInt(c.stack(), "echo", Math.min(100, ToolState.getInt(c.stack(), "echo") + 1));
            }

            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // Once the charges reach crystalEchoEvery for this level, the next positive loss
                // is cancelled entirely and the counter restarts from 0.
                if (amount > 0 && ToolState.getInt(c.stack(), "echo") >= crystalEchoEvery(c.level())) {
                    ToolState.setInt(c.stack(), "echo", 0);
                    return 0;
                }
                return amount;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{crystalEchoEvery(l)};
            }
        });
        Effects.implement("starlight_repair", new Effects.Hooks() {
            int every(int l) {
                // Repair interval in ticks: 200 - 20 × level, with a floor of 20; level 3 gives
                // 140 ticks.
                return Math.max(20, 200 - 20 * l);
            }

            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                if (c.user() == null || !c.stack().isDamaged()
                        || level.getGameTime() % every(c.level()) != Math.floorMod(slot, every(c.level()))) {
                    return;
                }
                // Repairs only in dimensions whose time advances, at night, and when the sky is
                // visible from the block above the user's position.
                if (!level.dimensionType().hasFixedTime() && Compat.isNight(level)
                        && level.canSeeSky(c.user().blockPosition().above())) {
                    repair(c.stack(), 1);
                }
            }

            @Override
            public Object[] detail(int l) {
                // Converts the interval to seconds: 140 ticks shows as 7.
                return new Object[]{num(every(l) / 20.0)};
            }
        });
        Effects.implement("heat_sink", new Effects.Hooks() {
            int every(int l) {
                // Interval 140 - 15 × level ticks with a floor of 5; level 4 gives 80 ticks, shown
                // as 4 seconds.
                return Math.max(5, 140 - 15 * l);
            }

            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                if (c.user() == null || !c.stack().isDamaged()
                        || level.getGameTime() % every(c.level()) != Math.floorMod(slot, every(c.level()))) {
                    return;
                }
                // One point is repaired per interval while nearHeat holds.
                if (nearHeat(level, c.user())) {
                    repair(c.stack(), 1);
                }
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{num(every(l) / 20.0)};
            }
        });
        Effects.implement("overcharge", new Effects.Hooks() {
            void charge(Effects.Ctx c) {
                // Without a user nothing is counted.
                if (c.user() == null) {
                    return;
                }
                int n = ToolState.getInt(c.stack(), "overcharge") + 1;
                if (n >= overchargeMax(c.level())) {
                    n = 0;
                    int t = 20 * (4 + c.level());
                    c.user().addEffect(new MobEffectInstance(MobEffects.HASTE, t, 1, false, true, true));
                    c.user().addEffect(new MobEffectInstance(MobEffects.SPEED, t, 0, false, true, true));
                    c.user().level().playSound(null, c.user().getX(), c.user().getY(), c.user().getZ(),
                            SoundEvents.BEACON_POWER_SELECT, SoundSource.PLAYERS, 0.5f, 1.8f);
                }
                // Writes the incremented count, or the 0 after firing, back to the stack.
                ToolState.setInt(c.stack(), "overcharge", n);
            }

            @Override
            public void onBlockBreak(Effects.Ctx c, ServerLevel level, BlockState state, BlockPos pos) {
                // Block breaks and hits each add one step to the same counter.
                charge(c);
            }

            @Override
            public void afterHit(Effects.Ctx c, LivingEntity target, DamageSource source, float dealt) {
                charge(c);
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{overchargeMax(l), 4 + l};
            }
        });
        Effects.implement("otherworld_sight", new Effects.Hooks() {
            int radius(int l) {
                return 4 + l;
            }

            @Override
            public int order() {
                // Order 10 places this hook between living_tool's -10 and soul_storage's 20.
                return 10;
            }

            @Override
            public boolean onUse(Effects.Ctx c, ServerLevel level, Player player, InteractionHand hand) {
                // Sneaking leaves the right-click to other hooks; when readyOrTell returns false
                // the use is also passed on.
                if (player.isShiftKeyDown() || !ToolState.readyOrTell(player, "otherworld_sight", 400)) {
                    return false;
                }
                int r = radius(c.level());
                int n = 0;
                BlockPos at = player.blockPosition();
                // Scans a cube of radius 4 + level around the player's block, which is 13 blocks
                // across at level 2.
                for (BlockPos p : BlockPos.betweenClosed(at.offset(-r, -r, -r), at.offset(r, r, r))) {
                    BlockState st = level.getBlockState(p);
                    // The counter increments only when glow returns true, and the scan stops after
                    // 64 successful glows.
                    if (st.is(ORES) && ToolState.glow(level, p.immutable(), st, 100 + 20 * c.level(), 0x55FFFF)
                            && ++n >= 64) {
                        break;
                    }
                }
                // The cost of 2 durability is applied whether or not any ore was found.
                wear(c.stack(), player, 2, hand);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.0f, 0.6f);
                return true;
            }

            @Override
            public Object[] detail(int l) {
                // 5 + l is the glow time 100 + 20·l ticks divided by 20, and 20 is the readyOrTell
                // value 400 divided by 20.
                return new Object[]{radius(l), 5 + l, 20};
            }
        });
        Effects.implement("illumination", new Effects.Hooks() {
            int cost(int l) {
                // Durability cost 5 - (l + 1) / 2, at least 1: level 1 costs 4, level 3 costs 3,
                // and level 8 or higher costs 1.
                return Math.max(1, 5 - (l + 1) / 2);
            }

            @Override
            public boolean onRightClickBlock(Effects.Ctx c, PlayerInteractEvent.RightClickBlock e) {
                Player player = e.getEntity();
                Level level = e.getLevel();
                Direction face = e.getFace();
                // Needs sneaking and a clicked face other than the bottom, and skips any block
                // that has a block entity.
                if (!player.isShiftKeyDown() || face == null || face == Direction.DOWN
                        || level.getBlockEntity(e.getPos()) != null) {
                    return false;
                }
                BlockPos at = e.getPos().relative(face);
                // A standing torch is used on top faces and a wall torch facing away from the
                // clicked face on side faces.
                BlockState torch = face == Direction.UP ? Blocks.TORCH.defaultBlockState()
                        : Blocks.WALL_TORCH.defaultBlockState().setValue(WallTorchBlock.FACING, face);
                // The target spot must be replaceable and the torch must be able to survive there.
                if (!level.getBlockState(at).canBeReplaced() || !torch.canSurvive(level, at)) {
                    return false;
                }
                // Placement happens only on the server and only when ToolState.ready returns true.
                // Update flag 3 notifies neighbours and clients.
                if (level instanceof ServerLevel sl && ToolState.ready(player, "illumination", 6)) {
                    sl.setBlock(at, torch, 3);
                    sl.playSound(null, at, SoundEvents.WOOD_PLACE, SoundSource.BLOCKS, 0.8f, 1.2f);
                    wear(c.stack(), player, cost(c.level()), e.getHand());
                }
                // Returns true once the checks pass, on the client too and even when ready was
                // false.
                return true;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{cost(l)};
            }
        });
        Effects.implement("void_recovery", new Effects.Hooks() {
            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                // Runs once every 100 ticks per slot phase, only for a real player holding or
                // carrying the tool.
                if (!(c.user() instanceof Player p) || p instanceof FakePlayer
                        || level.getGameTime() % 100 != Math.floorMod(slot, 100)) {
                    return;
                }
                UUID owner = ToolState.getUuid(c.stack(), "owner");
                // Rewrites the stored owner only when it differs, which avoids writing to the
                // stack on every check.
                if (!p.getUUID().equals(owner)) {
                    ToolState.update(c.stack(), t -> Compat.putUUID(t, "owner", p.getUUID()));
                }
            }
        });
        Effects.implement("soul_storage", new Effects.Hooks() {
            @Override
            public int order() {
                return 20;
            }

            @Override
            public boolean onUse(Effects.Ctx c, ServerLevel level, Player player, InteractionHand hand) {
                // Stored XP is released on a plain right-click; sneaking or an empty store lets
                // other hooks run.
                int xp = ToolState.getInt(c.stack(), "xp");
                if (player.isShiftKeyDown() || xp <= 0) {
                    return false;
                }
                // The store is cleared before the XP is granted.
                ToolState.setInt(c.stack(), "xp", 0);
                // The releasing flag makes xpChange ignore this grant, so the XP is not captured
                // straight back into the tool; finally resets it even if the grant throws.
                releasing = true;
                try {
                    player.giveExperiencePoints(xp);
                } finally {
                    releasing = false;
                }
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.PLAYERS, 0.8f, 0.7f);
                return true;
            }

            @Override
            public Object[] detail(int l) {
                // Bonus percentage and the capacity, which is 1000 × level.
                return new Object[]{pct(0.05 * l), soulStorageCap(l)};
            }
        });
        Effects.implement("blink_strike", new Effects.Hooks() {
            @Override
            public boolean onUse(Effects.Ctx c, ServerLevel level, Player player, InteractionHand hand) {
                if (player.isShiftKeyDown() || hand != InteractionHand.MAIN_HAND
                        || !(player instanceof ServerPlayer sp)) {
                    return false;
                }
                // Looks for a living target along the line of sight within 8 + level blocks, and
                // then a free landing spot beside it.
                LivingEntity target = aimed(player, 8 + c.level());
                Vec3 dest = target == null ? null : blinkSpot(level, player, target);
                // The readyOrTell check runs only once both a target and a spot exist.
                if (dest == null || !ToolState.readyOrTell(player, "blink_strike", blinkCooldown(c.level()))) {
                    return false;
                }
                level.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY(1), player.getZ(), 24,
                        0.3, 0.6, 0.3, 0.2);
                // The player teleports first and is turned to face the target's eyes, so the
                // attack lands from the new position.
                sp.teleportTo(dest.x, dest.y, dest.z);
                sp.lookAt(EntityAnchorArgument.Anchor.EYES, target.getEyePosition());
                level.playSound(null, dest.x, dest.y, dest.z, SoundEvents.ENDERMAN_TELEPORT,
                        SoundSource.PLAYERS, 0.8f, 1.3f);
                sp.attack(target);
                sp.swing(InteractionHand.MAIN_HAND, true);
                // The strike costs 3 durability.
                wear(c.stack(), player, 3, hand);
                return true;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{8 + l, num(blinkCooldown(l) / 20.0)};
            }
        });
        Effects.implement("automation", new Effects.Hooks() {
            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // Durability loss is waived for FakePlayer users.
                return c.user() instanceof FakePlayer ? 0 : amount;
            }
        });
        Effects.implement("cultivator", new Effects.Hooks() {
            int radius(int l) {
                // Radius 1 + (level - 1) / 3: levels 1–3 give 1 (3×3) and levels 4–6 give 2 (5×5).
                return 1 + (l - 1) / 3;
            }

            @Override
            public void afterUseOn(Effects.Ctx c, UseOnContext ctx, ItemAbility ability) {
                // Reacts only after a till action by a player on the server.
                if (ability != ItemAbilities.HOE_TILL || ctx.getPlayer() == null
                        || !(ctx.getLevel() instanceof ServerLevel level)) {
                    return;
                }
                int r = radius(c.level());
                int done = 0;
                BlockPos center = ctx.getClickedPos();
                for (BlockPos p : BlockPos.betweenClosed(center.offset(-r, 0, -r), center.offset(r, 0, r))) {
                    // The clicked block has already been tilled; neighbours with anything other
                    // than air above them are skipped.
                    if (p.equals(center) || !level.getBlockState(p.above()).isAir()) {
                        continue;
                    }
                    // Builds a click on the top face of each neighbour, so the block's own till
                    // rules decide the result.
                    UseOnContext sub = new UseOnContext(level, ctx.getPlayer(), ctx.getHand(), ctx.getItemInHand(),
                            new BlockHitResult(Vec3.atCenterOf(p).add(0, 0.5, 0), Direction.UP, p.immutable(), false));
                    BlockState tilled = level.getBlockState(p).getToolModifiedState(sub, ItemAbilities.HOE_TILL, false);
                    if (tilled != null) {
                        // Update flag 11 is 1 + 2 + 8: neighbours are notified, clients are
                        // updated and the change is rendered on the main thread.
                        level.setBlock(p.immutable(), tilled, 11);
                        done++;
                    }
                }
                // Charges 1 durability per 4 extra blocks, rounded down; 3 tilled blocks cost
                // nothing and 9 cost 2.
                if (done >= 4) {
                    wear(c.stack(), ctx.getPlayer(), done / 4, ctx.getHand());
                }
            }

            @Override
            public Object[] detail(int l) {
                int d = 2 * radius(l) + 1;
                return new Object[]{d, d};
            }
        });
        Effects.implement("unbreakable", new Effects.Hooks() {
            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // Every durability loss becomes 0.
                return 0;
            }

            @Override
            public int order() {
                // Order 40, below powered_durability's 50.
                return 40;
            }
        });
        Effects.implement("soulbound", Effects.Hooks.NONE);
        Effects.implement("powered_durability", new Effects.Hooks() {
            static final int PER_POINT = 100;

            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                int left = amount;
                // Each point of loss costs PER_POINT energy; the loop stops at the first failed
                // use, and the points not covered remain as loss.
                while (left > 0 && Energy.use(c.stack(), PER_POINT)) {
                    left--;
                }
                return left;
            }

            @Override
            public int order() {
                return 50;
            }

            @Override
            public Object[] detail(int l) {
                return new Object[]{PER_POINT};
            }
        });
        Effects.implement("overdrive", new Effects.Hooks() {
            static final int COST = 4000;

            @Override
            public boolean onUse(Effects.Ctx c, ServerLevel level, Player player, InteractionHand hand) {
                if (!player.isShiftKeyDown()) {
                    return false;
                }
                // Stored energy is compared with Energy.cost for COST; when it falls short the
                // player is told and the use is still treated as handled.
                if (Energy.stored(c.stack()) < Energy.cost(c.stack(), COST)) {
                    Energy.tellEmpty(player);
                    return true;
                }
                // When readyOrTell returns false the use is also consumed without effect.
                if (!ToolState.readyOrTell(player, "overdrive", 900)) {
                    return true;
                }
                Energy.use(c.stack(), COST);
                // Lasts 20 × (6 + level) ticks. At level 3 that is 180 ticks, with Haste amplifier
                // 2 + 1 = 3 and Speed amplifier 1 + 0 = 1.
                int t = 20 * (6 + c.level());
                player.addEffect(new MobEffectInstance(MobEffects.HASTE, t, 2 + c.level() / 3, false, true, true));
                player.addEffect(new MobEffectInstance(MobEffects.SPEED, t, 1 + c.level() / 4, false, true, true));
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 0.8f, 1.6f);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY(1), player.getZ(),
                        30, 0.5, 0.8, 0.5, 0.1);
                return true;
            }

            @Override
            public Object[] detail(int l) {
                // 45 is the readyOrTell value 900 divided by 20.
                return new Object[]{6 + l, COST, 45};
            }
        });
        Effects.implement("quick_throw", new Effects.Hooks() {
            @Override
            public Object[] detail(int l) {
                // The cooldown from quickThrowCooldown, divided by 20 for display.
                return new Object[]{num(quickThrowCooldown(l) / 20.0)};
            }
        });
        Effects.implement("multithrow", Effects.Hooks.NONE);
        Effects.implement("phantom_throw", Effects.Hooks.NONE);
    }

    private static int pct(double v) {
        // Rounds rather than truncates, so 0.12 × 3 shows as 36 even when the product comes out
        // just below 0.36.
        return (int) Math.round(v * 100);
    }

    private static String num(double v) {
        // Whole numbers print without a decimal, so 7.0 shows as "7" and 4.5 as "4.5"; Locale.ROOT
        // keeps the decimal point independent of the server locale.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    static void repair(ItemStack stack, int n) {
        // Does nothing on an undamaged stack, and clamps at 0 so repair cannot go past full
        // durability.
        if (stack.isDamaged()) {
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - n));
        }
    }

    static void wear(ItemStack stack, LivingEntity user, int amount, InteractionHand hand) {
        // The damage runs inside Effects.ability, so durabilityLoss hooks that check
        // Effects.inAbility, such as preservation, see it.
        Effects.ability(() -> Compat.hurt(stack, amount, user, hand));
    }

    static int overchargeMax(int l) {
        // Level 5 needs 40 charges.
        return 60 - 4 * l;
    }

    static int crystalEchoEvery(int l) {
        // Level 4 needs 6 breaks, and from level 7 on the value stays at 3.
        return Math.max(3, 10 - l);
    }

    static int quickThrowCooldown(int l) {
        // Level 1 gives 5 and level 3 gives 4, with a floor of 2.
        return Math.max(2, 6 - (l + 1) / 2);
    }

    static int soulStorageCap(int l) {
        return 1000 * l;
    }

    static int blinkCooldown(int l) {
        // Level 3 gives 180 ticks, shown as 9 seconds, with a floor of 100 ticks.
        return Math.max(100, 240 - 20 * l);
    }

    static float adaptation(int l, int streak) {
        // The streak above 8 is cut here too, matching the cap onBlockBreak stores.
        return 1f + 0.03f * l * Math.min(8, streak);
    }

    /** Connected same-type blocks from a broken ore, bounded search volume. */
    static List<BlockPos> vein(Level level, Block block, BlockPos origin, int max) {
        // Breadth-first search over all 26 neighbours of each position; the origin is marked seen
        // but is never added to the result.
        List<BlockPos> out = new ArrayList<>();
        Set<BlockPos> seen = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        queue.add(origin);
        seen.add(origin);
        while (!queue.isEmpty() && out.size() < max) {
            BlockPos p = queue.poll();
            // BlockPos.betweenClosed yields one mutable position, so every stored copy is made
            // with immutable().
            for (BlockPos q : BlockPos.betweenClosed(p.offset(-1, -1, -1), p.offset(1, 1, 1))) {
                if (out.size() >= max) {
                    break;
                }
                // Positions farther than 12 Manhattan blocks from the origin are ignored, which
                // bounds the search volume even below the max count.
                if (q.distManhattan(origin) <= 12 && seen.add(q.immutable()) && level.getBlockState(q).is(block)) {
                    out.add(q.immutable());
                    queue.add(q.immutable());
                }
            }
        }
        return out;
    }

    static boolean nearHeat(Level level, LivingEntity user) {
        // Burning or standing in lava counts without a block scan.
        if (user.isOnFire() || user.isInLava()) {
            return true;
        }
        BlockPos at = user.blockPosition();
        // Otherwise scans a 5×5×5 cube around the user's block.
        for (BlockPos p : BlockPos.betweenClosed(at.offset(-2, -2, -2), at.offset(2, 2, 2))) {
            BlockState st = level.getBlockState(p);
            // && binds tighter than ||, so the LIT check applies only to campfires.
            if (st.is(Blocks.LAVA) || st.is(BlockTags.FIRE) || st.is(Blocks.MAGMA_BLOCK)
                    || st.is(Blocks.LAVA_CAULDRON)
                    || st.getBlock() instanceof CampfireBlock && st.getValue(CampfireBlock.LIT)) {
                return true;
            }
        }
        return false;
    }

    static LivingEntity aimed(Player player, double range) {
        Vec3 eye = player.getEyePosition();
        // The look vector scaled by range gives the far end of the ray from the eyes.
        Vec3 end = eye.add(player.getLookAngle().scale(range));
        // The ray stops at the first solid block, so targets behind walls are not picked.
        HitResult block = player.level().clip(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, player));
        if (block.getType() != HitResult.Type.MISS) {
            end = block.getLocation();
        }
        // Searches the box swept along the shortened ray, grown by 1, for live, pickable,
        // non-spectator living entities no farther than the ray length.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end,
                player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1),
                e -> e instanceof LivingEntity le && le.isAlive() && !e.isSpectator() && e.isPickable(),
                eye.distanceToSqr(end));
        return hit != null && hit.getEntity() instanceof LivingEntity le ? le : null;
    }

    static Vec3 blinkSpot(Level level, Player player, LivingEntity target) {
        // Horizontal direction from the target toward the player; a near-zero vector, with the
        // player on top of the target, falls back to +X.
        Vec3 dir = player.position().subtract(target.position()).multiply(1, 0, 1);
        dir = dir.lengthSqr() < 1.0e-4 ? new Vec3(1, 0, 0) : dir.normalize();
        // Places the player just outside both hitboxes: half of each width plus a 0.4 gap.
        double dist = target.getBbWidth() / 2f + player.getBbWidth() / 2f + 0.4;
        // Tries the side facing the player first, then the two sides 90° away, then the far side,
        // each at ground level and one block up: eight spots in all.
        for (Vec3 d : new Vec3[]{dir, dir.yRot((float) (Math.PI / 2)),
                dir.yRot((float) (-Math.PI / 2)), dir.reverse()}) {
            for (double dy : new double[]{0, 1}) {
                Vec3 spot = target.position().add(d.scale(dist)).add(0, dy, 0);
                AABB box = player.getDimensions(player.getPose()).makeBoundingBox(spot);
                // A spot qualifies only when the player's current-pose box fits without collision
                // and touches no liquid; if none fits, null is returned.
                if (level.noCollision(player, box) && !level.containsAnyLiquid(box)) {
                    return spot;
                }
            }
        }
        return null;
    }

    /** Harvests ripe crops in a square around pos, runs the harvest hooks on the drops and replants. */
    static int reap(Effects.Ctx c, ServerLevel level, Player player, BlockPos pos, int r,
                    Predicate<BlockState> filter) {
        // A one-element array lets the lambda raise the count, since locals it captures must be
        // effectively final.
        int[] count = {0};
        Effects.ability(() -> {
            for (BlockPos p : BlockPos.betweenClosed(pos.offset(-r, 0, -r), pos.offset(r, 0, r))) {
                BlockState st = level.getBlockState(p);
                // Only crops at maximum age that pass the filter are harvested; everything else in
                // the square at pos's height is skipped.
                if (!(st.getBlock() instanceof CropBlock cb) || !cb.isMaxAge(st) || !filter.test(st)) {
                    continue;
                }
                BlockPos at = p.immutable();
                // Drops are computed with the tool stack and copied into a mutable list, so
                // harvest hooks such as seed_recovery can add to it.
                List<ItemStack> drops = new ArrayList<>(Block.getDrops(st, level, at, null, player, c.stack()));
                // Runs every onHarvest hook on the tool before the drops are spawned.
                Effects.forEach(c.stack(), player, (h, cc) -> h.onHarvest(cc, level, at, st, drops));
                ItemStack seed = st.getCloneItemStack(level, at, false);
                boolean replanted = false;
                for (ItemStack d : drops) {
                    // One item matching the crop's pick-block stack is reduced by one to pay for
                    // the replant; all other drops spawn in full.
                    if (!replanted && ItemStack.isSameItem(d, seed)) {
                        d.shrink(1);
                        replanted = true;
                    }
                    Block.popResource(level, at, d);
                }
                // Replants at age 0 regardless of whether a matching seed was found among the
                // drops.
                level.setBlock(at, cb.getStateForAge(0), 3);
                count[0]++;
            }
        });
        return count[0];
    }

    /**
     * Set only while soul_storage releases stored XP, so xpChange skips that grant.
     */
    private static boolean releasing;

    /**
     * Soul Storage: moves incoming XP into a held tool, with a bonus, up to
     * the tool's cap. XP released from the tool itself is not captured again.
     */
    static void xpChange(PlayerXpEvent.XpChange e) {
        Player p = e.getEntity();
        // Ignores the release, XP losses or zero amounts, and client-side events.
        if (releasing || e.getAmount() <= 0 || p.level().isClientSide()) {
            return;
        }
        for (ItemStack held : new ItemStack[]{p.getMainHandItem(), p.getOffhandItem()}) {
            // Only unbroken tools from this mod with soul_storage qualify, checked main hand first
            // and then offhand.
            int l = Effects.ours(held) && !ToolItem.broken(held) ? Effects.level(held, "soul_storage") : 0;
            if (l <= 0) {
                continue;
            }
            int have = ToolState.getInt(held, "xp");
            int room = soulStorageCap(l) - have;
            if (room <= 0) {
                continue;
            }
            // Example at level 2, cap 2000: with 1990 stored and 30 incoming, taken is 10, stored
            // is min(10, floor(10.5)) = 10, and the player keeps 20. With 0 stored, all 30 is
            // taken and 31 is stored.
            int taken = Math.min(e.getAmount(), room);
            int stored = Math.min(room, (int) Math.floor(taken * (1 + 0.05 * l)));
            ToolState.setInt(held, "xp", have + stored);
            e.setAmount(e.getAmount() - taken);
            // The first tool with room takes the XP; the offhand is not checked after it.
            return;
        }
    }

    /** Soulbound: keeps marked tools out of a real player's death drops. */
    static void keepOnDeath(LivingDropsEvent e) {
        // Only real server players keep their tools; FakePlayer deaths drop normally.
        if (e.getEntity() instanceof ServerPlayer p && !(p instanceof FakePlayer)) {
            keep(p, e.getDrops());
        }
    }

    static int keep(Player p, Collection<ItemEntity> drops) {
        // Starts from the tools already kept on the player so that earlier entries are preserved.
        List<ItemStack> kept = new ArrayList<>(p.getData(PFTools.SOULBOUND.get()));
        int before = kept.size();
        drops.removeIf(drop -> {
            ItemStack s = drop.getItem();
            if (Effects.ours(s) && Effects.level(s, "soulbound") > 0) {
                // Stores a copy, discards the dropped entity and removes it from the drop list, so
                // the item leaves the world.
                kept.add(s.copy());
                drop.discard();
                return true;
            }
            return false;
        });
        // The attachment is written only when something was added; the return value counts the new
        // entries.
        if (kept.size() > before) {
            p.setData(PFTools.SOULBOUND.get(), kept);
        }
        return kept.size() - before;
    }

    static void restore(PlayerEvent.Clone e) {
        // Only clones caused by death restore items; other clones return at once.
        if (!e.isWasDeath()) {
            return;
        }
        Player original = e.getOriginal();
        Player now = e.getEntity();
        // The kept items may sit on either player; check both.
        List<ItemStack> kept = original.getData(PFTools.SOULBOUND.get());
        if (kept.isEmpty()) {
            kept = now.getData(PFTools.SOULBOUND.get());
        }
        giveBack(now, kept);
        // Clears the data on the old player as well, so the items cannot be restored twice.
        original.removeData(PFTools.SOULBOUND.get());
    }

    static void giveBack(Player p, List<ItemStack> kept) {
        for (ItemStack s : kept) {
            ItemStack copy = s.copy();
            // Items that do not fit in the inventory are dropped at the player.
            if (!p.getInventory().add(copy)) {
                p.drop(copy, false);
            }
        }
        // Clears the recipient's list after everything has been handed out.
        p.removeData(PFTools.SOULBOUND.get());
    }

    /**
     * Void Recovery: a tool item that falls below the world floor goes back to
     * its thrower or owner, or to the overworld spawn when no owner is online.
     * Returns true when the entity is consumed.
     */
    static boolean voidCheck(ItemStack stack, ItemEntity entity) {
        if (!(entity.level() instanceof ServerLevel level)) {
            return false;
        }
        // Acts only below the level's minimum Y, on this mod's tools, and only when void_recovery
        // is present.
        if (entity.getY() >= Compat.minY(level) || !Effects.ours(stack)
                || Effects.level(stack, "void_recovery") <= 0) {
            return false;
        }
        Entity thrower = entity.getOwner();
        // The thrower's UUID takes precedence; the owner recorded by the void_recovery tick hook
        // is the fallback.
        UUID id = thrower != null ? thrower.getUUID() : ToolState.getUuid(stack, "owner");
        ServerPlayer owner = id == null ? null
                : level.getServer().getPlayerList().getPlayer(id);
        // The stack is copied before the entity is discarded, and the copy is what gets delivered.
        ItemStack copy = stack.copy();
        entity.discard();
        if (owner != null) {
            // An online owner receives the copy in the inventory or, when full, as a drop, plus a
            // chat message and a sound.
            if (!owner.getInventory().add(copy)) {
                owner.drop(copy, false);
            }
            Compat.msg(owner, Component.translatable("pftools.void_recovery.back")
                    .withStyle(ChatFormatting.DARK_PURPLE), true);
            owner.level().playSound(null, owner.getX(), owner.getY(), owner.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.6f, 1.4f);
        } else {
            ServerLevel overworld = level.getServer().overworld();
            var spawn = Compat.spawn(overworld);
            // With no online owner the copy is spawned at the centre of the overworld spawn block,
            // one block up, with unlimited lifetime so it does not despawn.
            ItemEntity back = new ItemEntity(overworld, spawn.getX() + 0.5, spawn.getY() + 1,
                    spawn.getZ() + 0.5, copy);
            back.setUnlimitedLifetime();
            overworld.addFreshEntity(back);
        }
        return true;
    }

    /**
     * Empty on purpose: calling a static method forces class initialisation, which runs the
     * registration block above.
     */
    static void init() {
    }
}
