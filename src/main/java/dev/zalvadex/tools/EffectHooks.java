/*
 * Implements named tool effects by handing Effects.implement one Hooks object per effect name in a
 * static initializer, and routes NeoForge events to those hooks. Each handler in register first
 * checks that the stack in play is one of the mod's effect tools. It then calls Effects.forEach
 * with a callback that receives a hook and its Ctx, which carries the stack, user and effect
 * level. Running values such as mining speed or damage pass through the hooks in a one-element
 * array and are written back to the event at the end. Calls share state through CRITS, written by
 * critical and read by durable_edge, the felling flag that stops chainsaw recursion, and the
 * cached orbValue field. The effects exist only once the class is loaded, which init forces, and
 * events arrive only after register has attached the listeners.
 */
package dev.zalvadex.tools;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockDropsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.ItemHandlerHelper;

/** Installs gameplay implementations for {@link Effects} and owns the event hooks they need. */
public final class EffectHooks {
    private EffectHooks() {}

    /**
     * Builds ids in the "pftools" namespace; each attribute modifier below uses its own path, so
     * modifiers from different effects keep distinct ids.
     */
    private static Identifier rl(String path) {
        return Identifier.fromNamespaceAndPath("pftools", path);
    }

    /**
     * Turns a fraction into a whole percent for tooltip details, rounding to nearest: 0.15 * 3 is
     * 0.4499…, which becomes 44.99… and then 45.
     */
    private static int pct(double v) {
        return (int) Math.round(v * 100);
    }

    /**
     * Whole values print with no decimals and others with one decimal, in the root locale so the
     * separator is always a dot: 30.0 gives "30" and 26.7 gives "26.7".
     */
    private static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.1f", v);
    }

    /**
     * Common block tag for ores, tested by wisdom and prospector.
     */
    private static final TagKey<Block> ORES =
            TagKey.create(Registries.BLOCK, Identifier.fromNamespaceAndPath("c", "ores"));
    /**
     * Item tags a drop must match before any smelting recipe is looked up, so smelting touches
     * only ores, raw materials and sands.
     */
    private static final List<TagKey<Item>> SMELTABLE =
            Stream.of("ores", "raw_materials", "sands")
                    .map(t -> TagKey.<Item>create(Registries.ITEM, Identifier.fromNamespaceAndPath("c", t))).toList();
    /**
     * Pool that treasure picks from with equal odds.
     */
    private static final List<Item> GEMS =
            List.of(Items.DIAMOND, Items.EMERALD, Items.LAPIS_LAZULI, Items.AMETHYST_SHARD, Items.QUARTZ);

    static {
        // ---- self-repair: one durability point every N ticks, N shrinking with the level ----
        Effects.implement("sturdy_start", new Effects.Hooks() {
            // 600 ticks between repairs at level 1, and 66 fewer for each further level: level 5
            // gives 600 - 264 = 336 ticks.
            private int interval(int level) { return 600 - (level - 1) * 66; }

            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                int every = interval(c.level());
                // Fires once per interval. Comparing against the slot taken modulo the interval
                // puts tools in different slots on different ticks, and floorMod keeps a negative
                // slot within range. With every = 600 and slot 3, a repair happens whenever
                // gameTime % 600 == 3.
                if (c.stack().isDamaged() && level.getGameTime() % every == Math.floorMod(slot, every)) {
                    c.stack().setDamageValue(c.stack().getDamageValue() - 1);
                }
            }

            @Override
            public Object[] detail(int level) {
                // Shows the interval in seconds: 600 ticks / 20 = 30.0, printed as "30".
                return new Object[] {num(interval(level) / 20.0)};
            }
        });

        // ---- breaks base-stone faster ----
        Effects.implement("rockbreaker", new Effects.Hooks() {
            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // Any of the overworld, nether or common stone, cobblestone and netherrack tags
                // counts as rock.
                boolean rock = state.is(BlockTags.BASE_STONE_OVERWORLD)
                        || state.is(BlockTags.BASE_STONE_NETHER)
                        || state.is(net.neoforged.neoforge.common.Tags.Blocks.STONES)
                        || state.is(net.neoforged.neoforge.common.Tags.Blocks.COBBLESTONES)
                        || state.is(net.neoforged.neoforge.common.Tags.Blocks.NETHERRACKS);
                // Adds 15% per level to the incoming speed, so level 3 multiplies it by 1.45;
                // other blocks keep their speed.
                return rock ? speed * (1f + 0.15f * c.level()) : speed;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(0.15 * level)};
            }
        });

        // ---- criticals may spare the tool its wear ----
        Effects.implement("durable_edge", new Effects.Hooks() {
            // 40% at level 1, plus 10% per level, capped at 100% from level 7 onward.
            private float chance(int level) { return Math.min(1f, 0.4f + 0.1f * (level - 1)); }

            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // With no user there is no crit record to check, and zero or negative wear is
                // passed through unchanged.
                if (c.user() == null || amount <= 0) return amount;
                Long crit = CRITS.get(c.user().getUUID());
                // Only wear that falls on the same game tick as the user's last recorded critical
                // hit qualifies; the stored Long is unboxed, so this compares tick numbers.
                if (crit == null || crit != c.user().level().getGameTime()) return amount;
                // On success all wear from this event is skipped at once; otherwise the full
                // amount applies.
                return c.user().getRandom().nextFloat() < chance(c.level()) ? 0 : amount;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(chance(level))};
            }
        });

        // ---- smelt drops in place ----
        Effects.implement("smelting", new Effects.Hooks() {
            @Override
            public void onBlockDrops(Effects.Ctx c, BlockDropsEvent e) {
                ServerLevel level = e.getLevel();
                for (ItemEntity drop : e.getDrops()) {
                    ItemStack in = drop.getItem();
                    // Empty drop stacks are skipped.
                    if (in.isEmpty()) continue;
                    if (SMELTABLE.stream().noneMatch(in::is)) continue;
                    // The recipe is matched against a one-item copy; the result is scaled by the
                    // real count afterwards.
                    var input = new net.minecraft.world.item.crafting.SingleRecipeInput(in.copyWithCount(1));
                    var recipe = Compat.recipes(level).getRecipeFor(RecipeType.SMELTING, input, level);
                    // Tagged items with no smelting recipe are left as they are.
                    if (recipe.isEmpty()) continue;
                    ItemStack out = recipe.get().value()
                            .assemble(input);
                    // A result of one ingot per raw item turns a drop of 3 raw items into 3
                    // ingots; the count is capped at one max stack of the output item.
                    if (!out.isEmpty()) drop.setItem(out.copyWithCount(Math.min(out.getMaxStackSize(), out.getCount() * in.getCount())));
                }
            }
        });

        // ---- chance for a precious stone from stone ----
        Effects.implement("treasure", new Effects.Hooks() {
            // 0.2% per level.
            private float chance(int level) { return 0.002f * level; }

            @Override
            public void onBlockDrops(Effects.Ctx c, BlockDropsEvent e) {
                ServerLevel level = e.getLevel();
                // Only overworld base stone can yield a gem.
                if (!e.getState().is(BlockTags.BASE_STONE_OVERWORLD)) return;
                // Rolls against the level's random source, not the user's.
                if (level.getRandom().nextFloat() >= chance(c.level())) return;
                BlockPos p = e.getPos();
                // The gem spawns at the centre of the broken block's position.
                e.getDrops().add(new ItemEntity(level, p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5,
                        new ItemStack(GEMS.get(level.getRandom().nextInt(GEMS.size())))));
            }

            @Override
            public Object[] detail(int level) {
                // Converted to percent for display: level 3 gives 0.006 * 100, printed as "0.6".
                return new Object[] {num(chance(level) * 100f)};
            }
        });

        // ---- higher loot luck ----
        Effects.implement("luck", new Effects.Hooks() {
            @Override
            public void attributes(Effects.Ctx c, ItemAttributeModifierEvent e) {
                // Adds the effect level directly to luck while the tool is in the main hand.
                e.addModifier(Attributes.LUCK, new AttributeModifier(rl("effect_luck"), c.level(),
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            }

            @Override
            public void onMobDrops(Effects.Ctx c, LivingDropsEvent e) { // chance to duplicate one random drop
                var random = e.getEntity().getRandom();
                // 3% per level. An empty list returns before nextInt is called, since a bound of
                // zero would throw.
                if (e.getDrops().isEmpty() || random.nextFloat() >= 0.03f * c.level()) return;
                // Skipping a random count of entries picks one drop with equal odds from any
                // collection type.
                var pick = e.getDrops().stream()
                        .skip(random.nextInt(e.getDrops().size())).findFirst().orElse(null);
                // The copy is a new entity at the picked drop's position, holding a copied stack
                // so the two drops do not share one stack.
                if (pick != null) e.getDrops().add(new net.minecraft.world.entity.item.ItemEntity(
                        pick.level(), pick.getX(), pick.getY(), pick.getZ(), pick.getItem().copy()));
            }

            @Override
            public Object[] detail(int level) {
                // The first value is the luck bonus and the second the duplicate chance in
                // percent.
                return new Object[] {level, pct(0.03 * level)};
            }
        });

        // ---- ignores part of armour ----
        Effects.implement("armor_piercing", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx c, LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float amount) {
                // Armour is read from the target at hit time.
                float armor = target.getArmorValue();
                // The bonus scales with the target's armour and reaches 14% per level at 20 armour
                // or more: level 2 against 10 armour gives amount * (1 + 0.28 * 0.5) = 1.14x, and
                // an unarmoured target takes unchanged damage.
                return amount * (1f + 0.14f * c.level() * Math.min(1f, armor / 20f));
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(0.14 * level)};
            }
        });

        // ---- fells whole trees ----
        Effects.implement("chainsaw", new Effects.Hooks() {
            @Override
            public void onBlockBreak(Effects.Ctx c, ServerLevel level, BlockState state, BlockPos pos) {
                // Does nothing while a felling is already running, for users other than server
                // players, while sneaking, or on blocks that are not logs.
                if (felling || !(c.user() instanceof net.minecraft.server.level.ServerPlayer player)
                        || player.isShiftKeyDown() || !state.is(BlockTags.LOGS)) return;
                List<BlockPos> logs = tree(level, state.getBlock(), pos);
                if (logs.isEmpty()) return;       // a log is not a tree until leaves prove it
                // Set before the loop because destroyBlock can lead back into this hook; the
                // finally block clears the flag even if a break throws.
                felling = true;
                try {
                    for (BlockPos p : logs) {
                        // Stops early once the tool counts as broken, or when the player's main
                        // hand no longer holds this exact stack instance (a reference check).
                        if (ToolItem.broken(c.stack()) || player.getMainHandItem() != c.stack()) break;
                        player.gameMode.destroyBlock(p);
                    }
                } finally { felling = false; }
            }

            @Override
            public Object[] detail(int level) {
                // Shows the cap on logs felled per cut.
                return new Object[] {CHAINSAW_MAX};
            }
        });

        // ---- faster mining, more so on harder blocks ----
        Effects.implement("miners_fervor", new Effects.Hooks() {
            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // Without a user the hardness falls back to 1.5. Negative destroy speeds, as on
                // unbreakable blocks, clamp to 0.
                float hardness = c.user() == null ? 1.5f
                        : Math.max(0f, state.getDestroySpeed(c.user().level(), pos));
                // Hardness is capped at 20, so the factor goes from 1 to 5: level 2 on hardness
                // 1.5 gives 1 + 0.1 * 1.3 = 1.13x, and on hardness 20 or more it gives 1.5x.
                return speed * (1f + 0.05f * c.level() * (1f + Math.min(hardness, 20f) / 5f));
            }

            @Override
            public Object[] detail(int level) {
                // The first value uses the hardness-1.5 factor of 1.3 and the second the capped
                // factor of 5, so level 2 shows 13 and 50.
                return new Object[] {pct(0.05 * level * 1.3), pct(0.05 * level * 5.0)}; // low hardness -> cap
            }
        });

        // ---- right-click ripe crops to harvest the whole area ----
        Effects.implement("harvest", new Effects.Hooks() {
            // Radius 1 at levels 1–2, 2 at levels 3–4, and so on.
            private int radius(int level) { return 1 + (level - 1) / 2; }

            @Override
            public boolean onRightClickBlock(Effects.Ctx c, net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
                var level = e.getLevel();
                BlockPos pos = e.getPos();
                // Only a fully grown crop starts the harvest; returning false lets later effects
                // or normal use handle the click.
                if (!(level.getBlockState(pos).getBlock() instanceof net.minecraft.world.level.block.CropBlock crop)
                        || !crop.isMaxAge(level.getBlockState(pos))) return false;
                // The client also returns true, so both sides consume the click, but only the
                // server reaps.
                if (level instanceof ServerLevel sl) {
                    // The tool wears once per use, however many crops are reaped.
                    int count = UtilityEffects.reap(c, sl, e.getEntity(), pos, radius(c.level()), st -> true);
                    sl.playSound(null, pos, net.minecraft.sounds.SoundEvents.CROP_BREAK,
                            net.minecraft.sounds.SoundSource.BLOCKS, 0.8f, 1.0f);
                    UtilityEffects.wear(c.stack(), e.getEntity(), 1, e.getHand());
                    // Tool experience equals the number of crops reaped.
                    Leveling.addXp(c.stack(), e.getEntity(), count);
                }
                return true;
            }

            @Override
            public Object[] detail(int level) {
                // Area side length: radius 2 gives a 5 by 5 square.
                int d = 2 * radius(level) + 1;
                return new Object[] {d, d};
            }
        });

        // ---- airborne mining is not slowed ----
        Effects.implement("stable_footing", new Effects.Hooks() {
            @Override
            public float miningSpeed(Effects.Ctx c, BlockState state, BlockPos pos, float speed) {
                // Multiplies by five whenever the user is off the ground; with no user the speed
                // is left alone.
                return c.user() != null && !c.user().onGround() ? speed * 5f : speed;
            }
        });

        // ---- pulls nearby drops ----
        Effects.implement("magnetism", new Effects.Hooks() {
            // Radius 3 at level 1, plus one block per level.
            private int radius(int level) { return 2 + level; }

            @Override
            public void onTick(Effects.Ctx c, ServerLevel level, int slot, boolean held) {
                // Only while held and not sneaking.
                if (!held || !(c.user() instanceof net.minecraft.world.entity.player.Player player)
                        || player.isSpectator() || player.isShiftKeyDown()) return;
                // The target is slightly above the player's feet.
                Vec3 to = player.position().add(0, 0.6, 0);
                // The player's box grows by the radius on every side.
                AABB box = player.getBoundingBox().inflate(radius(c.level()));
                // Items carrying the PreventRemoteMovement key in their persistent data are never
                // pulled.
                for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, box,
                        i -> i.isAlive() && !i.getPersistentData().contains("PreventRemoteMovement"))) {
                    pull(item, to);
                }
                for (net.minecraft.world.entity.ExperienceOrb orb
                        : level.getEntitiesOfClass(net.minecraft.world.entity.ExperienceOrb.class, box, Entity::isAlive)) {
                    pull(orb, to);
                }
            }

            private void pull(Entity e, Vec3 to) {
                Vec3 d = to.subtract(e.position());
                // Entities already within about 0.71 blocks (squared distance 0.5) are left alone,
                // so no near-zero vector gets normalised.
                if (d.lengthSqr() > 0.5) {
                    // Sets velocity to a fixed 0.45 blocks per tick toward the target; it replaces
                    // any existing motion rather than adding to it.
                    e.setDeltaMovement(d.normalize().scale(0.45));
                    // Flags the changed motion to be sent to clients.
                    e.needsSync = true;
                }
            }

            @Override
            public Object[] detail(int level) {
                // Shown radius in blocks.
                return new Object[] {radius(level)};
            }
        });

        // ---- chance not to lose a point of durability ----
        Effects.implement("reinforcement", new Effects.Hooks() {
            // 7% per level, per point of wear.
            private float chance(int level) { return 0.07f * level; }

            @Override
            public int durabilityLoss(Effects.Ctx c, int amount) {
                // Without a user a fresh random source is created for this call.
                net.minecraft.util.RandomSource random = c.user() != null
                        ? c.user().getRandom()
                        : net.minecraft.util.RandomSource.create();
                // Roll once per point of wear.
                int kept = 0;
                // Each point survives or is spared on its own roll: 3 points at level 2 (14%) keep
                // 2.58 points on average. The return value is the wear that still applies, and
                // zero input returns zero.
                for (int i = 0; i < amount; i++) {
                    if (random.nextFloat() >= chance(c.level())) kept++;
                }
                return kept;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(chance(level))};
            }
        });

        // ---- radiation: a lingering burn ----
        Effects.implement("radiation", new Effects.Hooks() {
            // 80 ticks (4 s) at level 1, plus one second per level.
            private int ticks(int level) {
                return 60 + 20 * level;
            }

            @Override
            public void afterHit(Effects.Ctx c, LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float dealt) {
                // Amplifier (level - 1) / 2: levels 1–2 give 0 and levels 3–4 give 1. The user is
                // passed as the effect's source.
                target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        PFTools.RADIATION, ticks(c.level()), (c.level() - 1) / 2), c.user());
            }

            @Override
            public Object[] detail(int level) {
                // Whole seconds by integer division, then damage per second: level 3 gives 6 and
                // "1.5".
                return new Object[] {ticks(level) / 20, num(Radiation.damage((level - 1) / 2))};
            }
        });

        // ---- ores give extra experience ----
        Effects.implement("wisdom", new Effects.Hooks() {
            @Override
            public void onBlockDrops(Effects.Ctx c, BlockDropsEvent e) {
                // Only blocks in the common ores tag give extra experience.
                if (!e.getState().is(ORES)) return;
                // Adds the level plus a random 0..level, so the bonus lies between level and twice
                // the level: level 2 adds 2 to 4, matching the detail range.
                e.setDroppedExperience(e.getDroppedExperience() + c.level()
                        + e.getLevel().getRandom().nextInt(c.level() + 1));
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {level, 2 * level};
            }
        });

        // ---- chance to duplicate ore drops ----
        Effects.implement("prospector", new Effects.Hooks() {
            // 7% per level for one roll that covers every drop of the block.
            private float chance(int level) { return 0.07f * level; }

            @Override
            public void onBlockDrops(Effects.Ctx c, BlockDropsEvent e) {
                ServerLevel level = e.getLevel();
                if (!e.getState().is(ORES)) return;
                if (level.getRandom().nextFloat() >= chance(c.level())) return;
                // Drops equal to the ore block's own item are not copied.
                Item self = e.getState().getBlock().asItem();
                // The copies are collected into a separate list before they are added, so the drop
                // collection is not changed while it is being streamed.
                List<ItemEntity> copies = e.getDrops().stream()
                        .filter(d -> !d.getItem().is(self))
                        .map(d -> new ItemEntity(level, d.getX(), d.getY(), d.getZ(), d.getItem().copy()))
                        .toList();
                e.getDrops().addAll(copies);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(chance(level))};
            }
        });

        // ---- block and entity reach ----
        Effects.implement("reach", new Effects.Hooks() {
            @Override
            public void attributes(Effects.Ctx c, ItemAttributeModifierEvent e) {
                // +0.5 block reach and +0.35 entity reach per level in the main hand; the two
                // modifiers use different ids so both apply.
                e.addModifier(Attributes.BLOCK_INTERACTION_RANGE, new AttributeModifier(
                        rl("effect_reach_block"), 0.5 * c.level(),
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
                e.addModifier(Attributes.ENTITY_INTERACTION_RANGE, new AttributeModifier(
                        rl("effect_reach_entity"), 0.35 * c.level(),
                        AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {num(0.5 * level), num(0.35 * level)};
            }
        });

        // ---- higher attack speed ----
        Effects.implement("lightweight", new Effects.Hooks() {
            @Override
            public void attributes(Effects.Ctx c, ItemAttributeModifierEvent e) {
                // Multiplies the final attack speed by 1 + 0.05 * level, so level 4 gives 1.2x.
                e.addModifier(Attributes.ATTACK_SPEED, new AttributeModifier(
                        rl("effect_lightweight"), 0.05 * c.level(),
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL), EquipmentSlotGroup.MAINHAND);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[] {pct(0.05 * level)};
            }
        });

        // ---- cold hits hit harder, slow, and freeze sooner ----
        Effects.implement("frostbite", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx c, LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float amount) {
                // Flat +0.4 per level, and only against targets that can freeze.
                return target.canFreeze() ? amount + 0.4f * c.level() : amount;
            }

            @Override
            public void afterHit(Effects.Ctx c, LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float dealt) {
                // Slowness for 2 s plus 0.5 s per level; the amplifier rises by one every three
                // levels, starting at 0.
                target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.SLOWNESS, 40 + 10 * c.level(), (c.level() - 1) / 3), c.user());
                // Slowness applies to every target, but freezing only to those that can freeze.
                if (target.canFreeze()) {
                    // Raises frozen ticks to the freeze threshold plus one second per level, so
                    // the target counts as frozen at once. Max keeps any larger existing value.
                    target.setTicksFrozen(Math.max(target.getTicksFrozen(),
                            target.getTicksRequiredToFreeze() + 20 * c.level()));
                }
            }

            @Override
            public Object[] detail(int level) {
                // Bonus damage and slowness seconds: level 2 shows "0.8" and "3".
                return new Object[] {num(0.4 * level), num((40 + 10 * level) / 20.0)};
            }
        });

        // ---- chance to stun: locks movement and attacks briefly, with clear feedback ----
        Effects.implement("stunning", new Effects.Hooks() {
            // 4% chance per level; the stun lasts 25 ticks at level 1, plus 5 per level.
            private float chance(int level) { return 0.04f * level; }
            private int ticks(int level) { return 20 + 5 * level; }

            @Override
            public void afterHit(Effects.Ctx c, LivingEntity target, net.minecraft.world.damagesource.DamageSource source, float dealt) {
                // Dead targets are skipped before the roll.
                if (!target.isAlive() || target.getRandom().nextFloat() >= chance(c.level())) return;
                // Slowness X freezes movement, weakness III blunts melee.
                target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.SLOWNESS, ticks(c.level()), 9, false, false), c.user());
                target.addEffect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.WEAKNESS, ticks(c.level()), 2, false, false), c.user());
                // Clears the mob's current path, so it does not resume a route it had already
                // planned.
                if (target instanceof net.minecraft.world.entity.Mob mob) mob.getNavigation().stop();
                // Particles and sound only on the server level, which sends them to clients.
                if (target.level() instanceof ServerLevel sl) {
                    sl.sendParticles(net.minecraft.core.particles.ParticleTypes.CRIT,
                            target.getX(), target.getEyeY() + 0.3, target.getZ(), 8, 0.3, 0.1, 0.3, 0.05);
                    sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                            net.minecraft.sounds.SoundEvents.ANVIL_LAND, net.minecraft.sounds.SoundSource.PLAYERS,
                            0.3f, 1.8f);
                }
            }

            @Override
            public Object[] detail(int level) {
                // Chance in percent and duration in seconds: level 2 shows 8 and "1.5".
                return new Object[] {pct(chance(level)), num(ticks(level) / 20.0)};
            }
        });

        // ---- linked inventory: shift right-click an inventory to link; drops go straight into it ----
        Effects.implement("ender_link", new Effects.Hooks() {
            @Override public int order() { return 100; }

            @Override
            public boolean onRightClickBlock(Effects.Ctx c, net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
                var level = e.getLevel();
                BlockPos pos = e.getPos();
                // Acts only when sneaking on a block where Compat.items finds an item handler;
                // otherwise the click falls through.
                if (!e.getEntity().isShiftKeyDown() || Compat.items(level, pos, null) == null) return false;
                if (!level.isClientSide()) {
                    // Stores dimension and position together, so the link can point into another
                    // dimension.
                    c.stack().set(PFTools.ENDER_LINK.get(),
                            net.minecraft.core.GlobalPos.of(level.dimension(), pos));
                    Compat.msg(e.getEntity(), net.minecraft.network.chat.Component.translatable(
                            "pftools.ender_link.set", pos.getX(), pos.getY(), pos.getZ())
                            .withStyle(net.minecraft.ChatFormatting.LIGHT_PURPLE), true);
                    level.playSound(null, pos, net.minecraft.sounds.SoundEvents.ENDER_EYE_DEATH,
                            net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.2f);
                }
                // True on both sides, so the client also treats the click as used.
                return true;
            }

            @Override
            public void onBlockDrops(Effects.Ctx c, BlockDropsEvent e) {
                // Block drops are routed into the link after any earlier hooks have changed them.
                send(c.stack(), e.getLevel(), e.getDrops());
            }

            @Override
            public void onMobDrops(Effects.Ctx c, LivingDropsEvent e) {
                // Mob drops are routed only when the mob is in a server level.
                if (e.getEntity().level() instanceof ServerLevel sl) send(c.stack(), sl, e.getDrops());
            }
        });

    }

    /** Moves as many drops as fit into the linked inventory; missing or gone link leaves drops untouched. */
    private static void send(ItemStack tool, ServerLevel level, Collection<ItemEntity> drops) {
        // A tool that was never linked leaves drops alone.
        var link = tool.get(PFTools.ENDER_LINK.get());
        if (link == null) return;
        // The linked dimension is looked up on the server; null when that dimension is not
        // present.
        ServerLevel target = level.getServer().getLevel(link.dimension());
        // A position in an unloaded chunk yields no handler, so no chunk is loaded just to insert.
        var handler = target == null || !target.isLoaded(link.pos())
                ? null : Compat.items(target, link.pos(), null);
        if (handler == null) return;
        // Each drop is inserted for real (simulate false), merging into existing stacks first. A
        // partly inserted drop keeps its remainder and stays in the world; a fully inserted one is
        // removed from the collection.
        drops.removeIf(drop -> {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(handler, drop.getItem(), false);
            drop.setItem(rest);
            return rest.isEmpty();
        });
    }

    /**
     * Harmful mob effect whose damage rises with its amplifier.
     */
    public static final class Radiation extends net.minecraft.world.effect.MobEffect {
        public Radiation() {
            super(net.minecraft.world.effect.MobEffectCategory.HARMFUL, 0x7FDC2A);
        }

        /** Damage per second at a given amplifier. */
        static float damage(int amplifier) {
            // 1.0 at amplifier 0 and 0.5 more per amplifier: amplifier 2 gives 2.0.
            return 1f + 0.5f * amplifier;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Deals magic damage from the entity's own damage sources, with no attacker attached.
            entity.hurt(entity.damageSources().magic(), damage(amplifier));
            // Returning true keeps the effect running.
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Ticks only when the remaining duration is a multiple of 20, which makes the damage
            // per second.
            return duration % 20 == 0;
        }
    }


    /**
     * Bounds both the log search and the returned list.
     */
    static final int CHAINSAW_MAX = 200;

    // Set while the chainsaw breaks logs, so its own breaks do not trigger it again.
    private static boolean felling;

    /** Log blocks in the tree, bounded, nearest first; empty unless a natural leaf is reachable, so own-built logs are safe. */
    static List<BlockPos> tree(net.minecraft.world.level.Level level, net.minecraft.world.level.block.Block log, BlockPos origin) {
        // Breadth-first search from the cut over all 26 neighbours, with diagonals included for
        // branching trunks. The origin is marked seen but never added, so the list holds only the
        // other logs.
        List<BlockPos> logs = new ArrayList<>();
        Set<BlockPos> seen = new java.util.HashSet<>();
        java.util.ArrayDeque<BlockPos> queue = new java.util.ArrayDeque<>();
        queue.add(origin);
        seen.add(origin);
        boolean leaves = false;
        // The search stops once the cap is reached, but one expansion can add up to 26 more logs,
        // so the list may overshoot and is trimmed after sorting.
        while (!queue.isEmpty() && logs.size() < CHAINSAW_MAX) {
            BlockPos p = queue.poll();
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++) // nothing below the cut counts
                    for (int dz = -1; dz <= 1; dz++) {
                BlockPos q = p.offset(dx, dy, dz);
                // Positions below the cut are skipped, and seen.add returns false on repeats, so
                // each position is examined once.
                if (q.getY() < origin.getY() || !seen.add(q)) continue;
                BlockState st = level.getBlockState(q);
                // Only the same block as the broken log counts, so the search stays within one
                // wood type.
                if (st.is(log)) {
                    logs.add(q);
                    queue.add(q);
                } else if (st.is(BlockTags.LEAVES)
                        && (!st.hasProperty(net.minecraft.world.level.block.LeavesBlock.PERSISTENT)
                        || !st.getValue(net.minecraft.world.level.block.LeavesBlock.PERSISTENT))) {
                    // A single natural leaf anywhere in reach marks the whole group as a tree.
                    leaves = true;
                }
            }
        }
        if (!leaves) return List.of(); // built-with-logs base, totem, anything leafless
        // Nearest logs first, so the cap trims the far end.
        logs.sort(java.util.Comparator.comparingDouble(pos -> pos.distSqr(origin)));
        // The returned sub-list is a view of the sorted list.
        return logs.size() > CHAINSAW_MAX ? logs.subList(0, CHAINSAW_MAX) : logs;
    }

    // ---- wiring ----

    /** Mending for effect tools: orb xp repairs a random damaged equipped item that has the mending effect. */
    private static void mendingXp(net.neoforged.neoforge.event.entity.player.PlayerXpEvent.PickupXp e) {
        // Repairs one equipped mending tool from a picked-up orb and lowers the orb's value by the
        // experience spent.
        ExperienceOrb orb = e.getOrb();
        int value = orb.getValue();
        // Orbs with no value do nothing.
        if (value <= 0) return;
        java.util.List<ItemStack> damaged = new java.util.ArrayList<>();
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            ItemStack s = e.getEntity().getItemBySlot(slot);
            // Checks every equipment slot for a damaged stack that has the mending effect.
            if (!s.isEmpty() && s.isDamaged() && Effects.level(s, "mending") > 0) damaged.add(s);
        }
        if (damaged.isEmpty()) return;
        // Exactly one stack is chosen at random, even when several qualify.
        ItemStack s = damaged.get(e.getEntity().getRandom().nextInt(damaged.size()));
        // Each xp point repairs two durability; the cost rounds up.
        int repair = Math.min(value * 2, s.getDamageValue());
        s.setDamageValue(s.getDamageValue() - repair);
        // Adding one before halving rounds up, so an odd repair costs the extra half point.
        int used = (repair + 1) / 2;
        try {
            // The field is looked up once and kept in orbValue for later calls.
            if (orbValue == null) {
                orbValue = ExperienceOrb.class.getDeclaredField("value");
                orbValue.setAccessible(true);
            }
            // Only the unspent points remain in the orb.
            orbValue.setInt(orb, value - used);
        } catch (ReflectiveOperationException ex) {
            // The orb keeps its value, so take the spent points back from the player instead.
            e.getEntity().giveExperiencePoints(-used);
        }
    }

    /**
     * Cached handle to the orb's private value field; null until the first mending pickup.
     */
    private static Field orbValue;

    /**
     * Attaches every listener this feature needs to the given bus; effects fire only after this
     * call.
     */
    static void register(IEventBus bus) {
        bus.addListener(EffectHooks::breakSpeed);
        bus.addListener(EffectHooks::mendingXp);
        bus.addListener(EffectHooks::blockDrops);
        bus.addListener(EffectHooks::incomingDamage);
        bus.addListener(EffectHooks::damagePost);
        bus.addListener(EffectHooks::death);
        bus.addListener(EffectHooks::mobDrops);
        bus.addListener(EffectHooks::rightClickBlock);
        bus.addListener(EffectHooks::attributes);
        bus.addListener(EffectHooks::critical);
        // On logout the player's crit record and ToolState data are dropped, so per-player entries
        // do not outlive the session.
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> { CRITS.remove(e.getEntity().getUUID());
            ToolState.logout(e.getEntity().getUUID()); });
        bus.addListener((AttackEntityEvent e) -> ToolState.attack(e.getEntity()));
        bus.addListener(EffectHooks::userHurt);
        bus.addListener(EffectHooks::rightClickItem);
        bus.addListener(CombatEffects::markedDeath);
        bus.addListener(CombatEffects::knockback);
        bus.addListener(CombatEffects::shield);
        bus.addListener(CombatEffects::reflect);
        bus.addListener(UtilityEffects::xpChange);
        // Registered at low priority, so keepOnDeath runs after the normal-priority listeners of
        // that event.
        bus.addListener(net.neoforged.bus.api.EventPriority.LOW, UtilityEffects::keepOnDeath);
        bus.addListener(UtilityEffects::restore);
        bus.addListener((ServerTickEvent.Post e) -> ToolState.tickGlows());
        // Server side only: entities that ToolState marks as stale glows are cancelled before they
        // join the level.
        bus.addListener((EntityJoinLevelEvent e) -> { if (!e.getLevel().isClientSide() && ToolState.staleGlow(e.getEntity())) e.setCanceled(true); });
    }

    private static void breakSpeed(PlayerEvent.BreakSpeed e) {
        net.minecraft.world.entity.player.Player p = e.getEntity();
        ItemStack stack = p.getMainHandItem();
        // Only a ToolItem in the main hand is adjusted.
        if (!(stack.getItem() instanceof ToolItem)) return;
        // The event's position may be absent, in which case the player's own block position stands
        // in.
        BlockPos pos = e.getPosition().orElse(p.blockPosition());
        float[] speed = {e.getNewSpeed()};
        // Each hook receives the previous hook's result, so bonuses compound: rockbreaker at level
        // 2 (1.3x) together with stable_footing (5x) gives 6.5x.
        Effects.forEach(stack, p, (h, c) -> speed[0] = h.miningSpeed(c, e.getState(), pos, speed[0]));
        e.setNewSpeed(speed[0]);
    }

    private static void blockDrops(BlockDropsEvent e) {
        ItemStack tool = e.getTool();
        if (!(tool.getItem() instanceof ToolItem)) return;
        // Breakers that are not living entities, or none at all, give a null user.
        LivingEntity user = e.getBreaker() instanceof LivingEntity le ? le : null;
        // onHarvest runs only for fully grown crops, and its extra stacks spawn at the block
        // centre.
        if (e.getState().getBlock() instanceof net.minecraft.world.level.block.CropBlock cb
                && cb.isMaxAge(e.getState())) {
            List<ItemStack> extra = new ArrayList<>();
            Effects.forEach(tool, user, (h, c) -> h.onHarvest(c, e.getLevel(), e.getPos(), e.getState(), extra));
            BlockPos p = e.getPos();
            extra.forEach(st -> e.getDrops().add(new ItemEntity(e.getLevel(),
                    p.getX() + 0.5, p.getY() + 0.5, p.getZ() + 0.5, st)));
        }
        // Runs after the harvest extras are added, so hooks such as ender_link and smelting see
        // those extras too.
        Effects.forEach(tool, user, (h, c) -> h.onBlockDrops(c, e));
    }

    /** Hits that count as melee: shuriken, our projectiles, and direct attacks. */
    static boolean melee(net.minecraft.world.damagesource.DamageSource s) {
        // Shuriken hits count as melee whatever their damage type.
        if (s.getDirectEntity() instanceof Shuriken.ShurikenEntity) return true;
        if (Enchants.ourProjectile(s)) return true;
        // Only a direct attack by the attacker itself.
        return s.getDirectEntity() != null && s.getDirectEntity() == s.getEntity()
                && (s.is(net.minecraft.world.damagesource.DamageTypes.PLAYER_ATTACK)
                || s.is(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK)
                || s.is(net.minecraft.world.damagesource.DamageTypes.MOB_ATTACK_NO_AGGRO));
    }

    private static void incomingDamage(LivingIncomingDamageEvent e) {
        // Only hits made with the mod's effect tools that also count as melee are changed.
        ItemStack w = Enchants.weapon(e.getSource());
        if (!Effects.ours(w) || !melee(e.getSource())) return;
        LivingEntity user = e.getSource().getEntity() instanceof LivingEntity le ? le : null;
        // Flat and multiplied bonuses stack in the order forEach visits hooks: 10 damage with
        // frostbite level 1 (+0.4) and then armour piercing at full armour (1.14x) gives 11.856,
        // while the reverse order gives 11.8.
        float[] amount = {e.getAmount()};
        Effects.projectile(Enchants.ourProjectile(e.getSource()),
                () -> Effects.forEach(w, user, (h, c) ->
                        amount[0] = h.onHit(c, e.getEntity(), e.getSource(), amount[0])));
        e.setAmount(amount[0]);
    }

    private static void damagePost(LivingDamageEvent.Post e) {
        ItemStack w = Enchants.weapon(e.getSource());
        // Hits that dealt no damage run no afterHit hooks.
        if (!Effects.ours(w) || Compat.damage(e) <= 0f || !melee(e.getSource())) return;
        LivingEntity user = e.getSource().getEntity() instanceof LivingEntity le ? le : null;
        Effects.projectile(Enchants.ourProjectile(e.getSource()),
                () -> Effects.forEach(w, user,
                        (h, c) -> h.afterHit(c, e.getEntity(), e.getSource(), Compat.damage(e))));
    }

    private static void death(LivingDeathEvent e) {
        ItemStack w = Enchants.weapon(e.getSource());
        if (!Effects.ours(w)) return;
        LivingEntity user = e.getSource().getEntity() instanceof LivingEntity le ? le : null;
        // onKill hooks receive the slain entity and the killing source.
        Effects.forEach(w, user, (h, c) -> h.onKill(c, e.getEntity(), e.getSource()));
    }

    private static void mobDrops(LivingDropsEvent e) {
        ItemStack w = Enchants.weapon(e.getSource());
        if (!Effects.ours(w)) return;
        LivingEntity user = e.getSource().getEntity() instanceof LivingEntity le ? le : null;
        // Each hook sees the drop list as earlier hooks left it.
        Effects.forEach(w, user, (h, c) -> h.onMobDrops(c, e));
    }

    /** Right-click a block with an effect tool: first effect that acts consumes the interaction. */
    private static void rightClickBlock(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickBlock e) {
        ItemStack stack = e.getItemStack();
        if (!Effects.ours(stack)) return;
        // Once one hook returns true, later hooks are still visited by forEach but are not asked.
        boolean[] done = {false};
        Effects.forEach(stack, e.getEntity(), (h, c) -> {
            if (!done[0]) done[0] = h.onRightClickBlock(c, e);
        });
        if (done[0]) {
            e.setCanceled(true); // also stops the vanilla block use underneath
            // The result comes from Compat.sided, chosen by which side is handling the event.
            e.setCancellationResult(Compat.sided(e.getLevel().isClientSide()));
        }
    }

    /** Incoming damage to the wielder from any source: lets effects reduce it. */
    private static void userHurt(LivingIncomingDamageEvent e) {
        // Listens to the same event as incomingDamage but keys on the victim's main-hand tool
        // rather than the attacker's weapon.
        LivingEntity holder = e.getEntity();
        ItemStack held = holder.getMainHandItem();
        // Client side, non-effect tools and non-positive damage are ignored.
        if (holder.level().isClientSide() || !Effects.ours(held) || e.getAmount() <= 0) return;
        float[] amount = {e.getAmount()};
        Effects.forEach(held, holder, (h, c) ->
                amount[0] = Math.max(0f, h.onUserHurt(c, e.getSource(), amount[0])));
        e.setAmount(amount[0]);
    }

    /** Right-click with an effect tool: first acting effect consumes the click. */
    private static void rightClickItem(net.neoforged.neoforge.event.entity.player.PlayerInteractEvent.RightClickItem e) {
        ItemStack stack = e.getItemStack();
        // Runs only on the server, and for any ToolItem rather than the narrower Effects.ours
        // check used above.
        if (!(e.getLevel() instanceof ServerLevel sl) || !(stack.getItem() instanceof ToolItem)) return;
        boolean[] done = {false};
        Effects.forEach(stack, e.getEntity(), (h, c) -> {
            // Same first-wins rule as rightClickBlock, using onUse.
            if (!done[0]) done[0] = h.onUse(c, sl, e.getEntity(), e.getHand());
        });
        if (done[0]) {
            e.setCanceled(true);
            // The cancelled click always reports success.
            e.setCancellationResult(net.minecraft.world.InteractionResult.SUCCESS);
        }
    }

    private static void attributes(ItemAttributeModifierEvent e) {
        ItemStack stack = e.getItemStack();
        if (!Effects.ours(stack)) return;
        // Passes no user, because attribute modifiers belong to the stack rather than to a holder.
        Effects.forEach(stack, null, (h, c) -> h.attributes(c, e));
    }


    // ---- durable edge: game time of each player's last critical hit with an effect tool ----
    private static final java.util.Map<java.util.UUID, Long> CRITS = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Records the game tick of each server-side critical hit with an effect tool in the main hand;
     * durable_edge only spares wear that happens on that same tick.
     */
    private static void critical(net.neoforged.neoforge.event.entity.player.CriticalHitEvent e) {
        if (e.isCriticalHit() && Effects.ours(e.getEntity().getMainHandItem())
                && !e.getEntity().level().isClientSide()) {
            CRITS.put(e.getEntity().getUUID(), e.getEntity().level().getGameTime());
        }
    }

    // Loads the class, which runs the effect registrations above.
    static void init() {}

}
