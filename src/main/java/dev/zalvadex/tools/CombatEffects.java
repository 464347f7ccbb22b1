/*
 * Supplies the combat effects that tools can carry. A static initializer registers one
 * `Effects.Hooks` object per effect key with `Effects.implement`. Each hook overrides only what it
 * needs: `onHit` reshapes outgoing damage, `afterHit` applies side effects, `onUserHurt` reshapes
 * incoming damage, and `onKill`, `onTick`, `miningSpeed` and `durabilityLoss` react to other
 * events, while `detail` returns the numbers for tooltip text. The event handlers (`markedDeath`,
 * `knockback`, `shield`, `reflect`) read effect levels straight off the held or attacking stack.
 * State is shared through the `markDepth` counter, the `ToolState.KINETIC` and
 * `ToolState.RESONANCE` maps keyed by user UUID, persistent-data tags on entities, and a "souls"
 * value on the stack. Calling `init()` loads the class, which runs the registrations.
 */
package dev.zalvadex.tools;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.PowerParticleOption;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.illager.SpellcasterIllager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.ProjectileImpactEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingKnockBackEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;

/**
 * Combat and on-hit effects: bursts, debuffs, reactive defence, state marks (registered with {@link Effects}
 * when this class loads).
 */
public final class CombatEffects {

    /**
     * Never instantiated; every member is static and the class exists for its static initializer
     * and helpers.
     */
    private CombatEffects() {
    }

    // ==================================================== helpers

    /**
     * A fraction as a whole percentage for player-facing text.
     */
    private static int pct(double p) {
        // Rounds to the nearest whole percent, so 0.06 * 3 = 0.18 gives 18 and 0.125 gives 13;
        // used by every `detail` that shows a fraction.
        return (int) Math.round(p * 100);
    }

    /**
     * Format a number without a misleading trailing .0.
     */
    private static String num(double v) {
        // Whole values print as integers (3.0 gives "3"); others print with one decimal (2.25
        // gives "2.3"). `Locale.ROOT` keeps the dot as the separator whatever the default locale
        // is.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /**
     * Spawn a few particles at an entity's body.
     */
    private static void particles(ServerLevel level, ParticleOptions type, LivingEntity e, int count, double spread) {
        // Centred at half the entity's height, with the same spread on all three axes and a
        // particle speed of 0.05.
        level.sendParticles(type, e.getX(), e.getY(0.5), e.getZ(), count, spread, spread, spread, 0.05);
    }

    /**
     * A thin line of particles between two points.
     */
    private static void line(ServerLevel level, ParticleOptions type, Vec3 from, Vec3 to) {
        Vec3 delta = to.subtract(from);
        // About three particles per block, with at least two steps: a 5-block line gives 15 steps
        // and 16 particles including both ends, and a zero-length line still draws 3 particles at
        // one point.
        int steps = Math.max(2, (int) (delta.length() * 3));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.add(delta.scale(i / (double) steps));
            // One particle per step with a tiny spread and zero speed, so the points stay on the
            // line.
            level.sendParticles(type, p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }

    /**
     * True when at least one active effect is in the HARMFUL category; drives the affliction
     * bonus.
     */
    private static boolean harmful(LivingEntity target) {
        return target.getActiveEffects().stream().anyMatch(i -> i.getEffect().value().getCategory() == MobEffectCategory.HARMFUL);
    }

    // ========================================================= custom mobeffects

    /**
     * Lowers armor by 8 % per effect level.
     */
    public static final class Corrosion extends MobEffect {
        public Corrosion() {
            super(MobEffectCategory.HARMFUL, 0x6B8E5A);
            // The modifier amount scales with amplifier + 1 as a multiplier on total armor, so
            // amplifier 2 gives -24 % armor; the corrosion hook passes level - 1 so the loss
            // matches its 8 % per level text.
            addAttributeModifier(Attributes.ARMOR,
                    Identifier.fromNamespaceAndPath("pftools", "corrosion"),
                    -0.08D,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    /**
     * Freezes the holder in place: both attribute multipliers reach zero at amplifier 0, which is
     * the only amplifier the callers here use, and the tick below removes leftover motion.
     */
    public static final class Stasis extends MobEffect {
        public Stasis() {
            super(MobEffectCategory.HARMFUL, 0xE0A030);
            addAttributeModifier(Attributes.MOVEMENT_SPEED,
                    Identifier.fromNamespaceAndPath("pftools", "stasis"),
                    -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            addAttributeModifier(Attributes.JUMP_STRENGTH,
                    Identifier.fromNamespaceAndPath("pftools", "stasis_jump"),
                    -1.0, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            Vec3 motion = entity.getDeltaMovement();
            // Clears horizontal motion each tick and keeps only downward vertical speed, so the
            // entity can fall but cannot rise or drift.
            entity.setDeltaMovement(0, Math.min(0, motion.y), 0);
            if (entity instanceof Mob mob) {
                // Mobs also drop their current path, so pathfinding does not keep pushing them
                // against the zeroed speed.
                mob.getNavigation().stop();
            }
            // Returning true keeps the effect active; false would end it early.
            return true;
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Runs the freeze on every tick, whatever the remaining duration or amplifier.
            return true;
        }
    }

    // =================================================== per-effect logic

    private static final List<Holder<MobEffect>> CHAOS = List.of(
            MobEffects.SLOWNESS, MobEffects.WEAKNESS, MobEffects.POISON,
            MobEffects.WITHER, MobEffects.BLINDNESS, MobEffects.NAUSEA,
            MobEffects.HUNGER, MobEffects.MINING_FATIGUE, MobEffects.LEVITATION, MobEffects.GLOWING);

    /**
     * Nesting depth of death-mark bursts, so marks set off by other marks stop after two levels.
     */
    private static int markDepth;

    /**
     * Damage and mining multiplier that grows as durability falls below a quarter.
     */
    static float lastStand(Effects.Ctx ctx) {
        // Returns 1 for stacks with no usable durability; this also avoids dividing by a zero max
        // damage below.
        ItemStack stack = ctx.stack();
        if (!stack.isDamageableItem() || stack.getMaxDamage() <= 0) {
            return 1f;
        }
        // `left` is the fraction of durability remaining, in 0..1.
        float left = (float) (stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage();
        // Bonus grows linearly from 0 at 25 % durability to 0.06 per level at 0 %. Example: max
        // 1000, damage 900 gives left 0.1, so level 5 gives 1 + 0.3 * 0.6 = 1.18.
        return left >= 0.25f ? 1f : 1f + 0.06f * ctx.level() * (1f - left / 0.25f);
    }

    /**
     * Ultra-warm places, hot biomes and cold ones.
     */
    static boolean extremeClimate(LivingEntity user) {
        // With no user the climate bonus never applies, so the thermal_balance hooks return their
        // input unchanged.
        if (user == null) {
            return false;
        }
        // `Compat.ultraWarm` is consulted first and short-circuits the temperature check.
        if (Compat.ultraWarm(user.level(), user.blockPosition())) {
            return true;
        }
        float temp = user.level().getBiome(user.blockPosition()).value().getBaseTemperature();
        // Base temperature above 1.0 or below 0.15 counts as extreme; values from 0.15 to 1.0
        // inclusive do not.
        return temp > 1.0f || temp < 0.15f;
    }

    /**
     * Whether the attacker stands behind the way the target's head faces.
     */
    static boolean behind(LivingEntity attacker, LivingEntity target) {
        // Horizontal unit vector of the head's yaw, with pitch forced to 0.
        Vec3 facing = Vec3.directionFromRotation(0, target.getYHeadRot());
        // Attacker offset flattened to the horizontal plane, so height differences do not affect
        // the test.
        Vec3 to = attacker.position().subtract(target.position()).multiply(1, 0, 1);
        // The length check skips attackers at almost the same spot, which could not be normalized.
        // A dot below -0.5 means more than 120° from the facing, a 120° wedge directly behind.
        return to.lengthSqr() > 0.0001 && facing.dot(to.normalize()) < -0.5;
    }

    /**
     * Resets the caster's spell to NONE by reflection; false where that fails.
     */
    static boolean stopSpell(SpellcasterIllager caster) {
        try {
            // Takes the first enum type declared inside `SpellcasterIllager` as the spell type and
            // returns after its first attempt.
            for (Class<?> inner : SpellcasterIllager.class.getDeclaredClasses()) {
                if (inner.isEnum()) {
                    // `valueOf` throws if that enum has no NONE constant; the catch below turns
                    // that into a false result.
                    Object none = Enum.valueOf((Class<Enum>) inner.asSubclass(Enum.class), "NONE");
                    // `getMethod` only finds public methods, so a non-public setter also ends in
                    // the catch.
                    Method set = SpellcasterIllager.class.getMethod("setIsCastingSpell", inner);
                    set.invoke(caster, none);
                    return true;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Failures are logged at debug level only. When no nested enum exists, the method
            // falls through to false without logging.
            PFTools.LOGGER.debug("pftools: cannot stop spell", ex);
        }
        return false;
    }

    /**
     * Energy from a kill: 15 FE per point of the slain's max health per level, at most 4000.
     */
    static int siphon(float maxHp, int level) {
        // Truncated to int. Example: max health 20 at level 3 gives 900 FE; max health 100 at
        // level 4 gives 6000, capped to 4000.
        return (int) Math.min(4000.0F, maxHp * 15f * level);
    }

    /**
     * Radius of a death-mark burst.
     */
    static double markRadius(int level) {
        // Example: level 2 gives a 4.0-block radius.
        return 3.0 + 0.5 * level;
    }

    /**
     * Capped at 30 % of the slain entity's max health. Level 4 gives 8, but a 20-health victim
     * caps it at 6; `detail` passes 1000 health so the tooltip shows the uncapped value.
     */
    static float markDamage(int level, float maxHp) {
        return Math.min(2.0f + 1.5f * level, maxHp * 0.3f);
    }

    /**
     * Ticks after a swing in which a projectile can still be reflected.
     */
    static int reflectWindow(int level) {
        // Example: level 2 allows 5 ticks, shown by its `detail` as 0.25 seconds.
        return 3 + level;
    }

    /**
     * Distance from `p` to segment a–b. The projection parameter t is clamped to 0..1 so points
     * past either end measure to that end, and the 1e-6 floor avoids dividing by zero when a
     * equals b. Example: a=(0,0,0), b=(4,0,0), p=(2,1,0) gives t=0.5 and distance 1.0.
     */
    private static double segmentDist(Vec3 a, Vec3 b, Vec3 p) {
        Vec3 ab = b.subtract(a);
        double t = Math.max(0, Math.min(1, p.subtract(a).dot(ab) / Math.max(1.0e-6, ab.lengthSqr())));
        return a.add(ab.scale(t)).distanceTo(p);
    }

    /**
     * A marked entity's death hurts up to six of the nearest enemies of whoever marked it.
     */
    static void markedDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Server side only; the client has no mark data to act on.
        if (!(dead.level() instanceof ServerLevel level)) {
            return;
        }
        // The depth check returns before the mark is removed. Bursts run at depths 0 and 1, so a
        // victim killed by a second-level burst keeps its tag and sets nothing off.
        if (!dead.getPersistentData().contains("pftools_mark") || markDepth >= 2) {
            return;
        }
        CompoundTag mark = Compat.getCompound(dead.getPersistentData(), "pftools_mark");
        // The mark is removed before the expiry check, so an expired mark is consumed too.
        dead.getPersistentData().remove("pftools_mark");
        // Expired marks do nothing.
        if (level.getGameTime() > Compat.getLong(mark, "until")) {
            return;
        }
        int lvl = Compat.getInt(mark, "level");
        // The owner is looked up by UUID in this level only. If the owner is absent or not living,
        // `user` is null and is passed on as such to the source and the enemy filter.
        Entity owner = Compat.hasUUID(mark, "owner") ? level.getEntity(Compat.getUUID(mark, "owner")) : null;
        LivingEntity user = owner instanceof LivingEntity le ? le : null;
        DamageSource src = ToolState.source(level, DamageTypes.INDIRECT_MAGIC, user);
        float dmg = markDamage(lvl, dead.getMaxHealth());
        double r = markRadius(lvl);
        // The search box is the corpse's box grown by the radius on every side, and the corpse
        // itself is excluded. The result is copied into an `ArrayList` so it can be sorted.
        List<LivingEntity> near = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                dead.getBoundingBox().inflate(r), x -> x != dead && ToolState.enemy(user, x)));
        // Nearest first, so the cap of six below picks the closest enemies.
        near.sort(Comparator.comparingDouble(x -> x.distanceToSqr(dead)));
        // The counter rises only while the burst deals damage. Deaths caused here re-enter this
        // method through the death event, and `finally` restores the count even if `hurt` throws.
        markDepth++;
        try {
            for (int i = 0; i < near.size() && i < 6; i++) {
                near.get(i).hurt(src, dmg);
                line(level, ParticleTypes.SOUL, dead.getBoundingBox().getCenter(),
                        near.get(i).getBoundingBox().getCenter());
            }
        } finally {
            markDepth--;
        }
        // The sound plays even when no entity was in range.
        level.playSound(null, dead.getX(), dead.getY(), dead.getZ(),
                SoundEvents.WITHER_SKELETON_DEATH, SoundSource.PLAYERS, 0.5F, 1.5F);
    }

    /**
     * Unstoppable: less knockback while the tool is held.
     */
    static void knockback(LivingKnockBackEvent event) {
        ItemStack held = event.getEntity().getMainHandItem();
        // Level 0 unless the main-hand stack is one of ours and not broken.
        int lvl = Effects.ours(held) && !ToolItem.broken(held) ? Effects.level(held, "unstoppable") : 0;
        if (lvl > 0) {
            // Strength is scaled by 1 - 0.14 per level, floored at 0: level 3 keeps 58 %, and
            // level 8 or higher removes knockback entirely, matching the `min(1, …)` in its
            // `detail`.
            event.setStrength(event.getStrength() * Math.max(0f, 1f - 0.14f * lvl));
        }
    }

    /**
     * Phase strike: a chance for a blocked hit to pass through the shield.
     */
    static void shield(LivingShieldBlockEvent event) {
        // Only blocks that actually happened can be turned into hits.
        if (!event.getBlocked()) {
            return;
        }
        // The weapon comes from the damage source, so this applies to whoever hits the shield
        // holder.
        ItemStack weapon = Enchants.weapon(event.getDamageSource());
        int lvl = Effects.ours(weapon) && !ToolItem.broken(weapon) ? Effects.level(weapon, "phase_strike") : 0;
        // Chance is 10 % per level, so level 10 or higher always passes through.
        if (lvl > 0 && event.getEntity().getRandom().nextFloat() < 0.1f * lvl) {
            event.setBlocked(false);
            if (event.getEntity().level() instanceof ServerLevel level) {
                particles(level, ParticleTypes.PORTAL, event.getEntity(), 16, 0.4);
            }
        }
    }

    /**
     * Spell reflection: a well-timed swing of the sword turns the spell around.
     */
    static void reflect(ProjectileImpactEvent event) {
        Projectile proj = event.getProjectile();
        // Acts only when a projectile hits a player entity on the server side.
        if (!(event.getRayTraceResult() instanceof EntityHitResult ehr && ehr.getEntity() instanceof Player player)
                || player.level().isClientSide()) {
            return;
        }
        // Only fireball-style hurting projectiles and shulker bullets can be reflected; arrows and
        // other projectiles are left alone.
        if (!(proj instanceof AbstractHurtingProjectile) && !(proj instanceof ShulkerBullet)) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        int lvl = Effects.ours(held) && !ToolItem.broken(held) ? Effects.level(held, "spell_reflection") : 0;
        if (lvl <= 0 || !reflectTiming(player, lvl)) {
            return;
        }
        // Cancelling the impact stops its damage. The projectile is then aimed where the player
        // looks, reassigned to the player, and costs the sword 1 durability.
        event.setCanceled(true);
        proj.deflect(ProjectileDeflection.AIM_DEFLECT, player, EntityReference.of(player), true);
        held.hurtAndBreak(1, player, EquipmentSlot.MAINHAND);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHIELD_BLOCK, SoundSource.PLAYERS, 0.8F, 1.5F);
    }

    /**
     * Whether the player swung recently enough to reflect.
     */
    static boolean reflectTiming(Player player, int lvl) {
        // The attack-strength scale is below 1 only while the weapon is recharging after a swing,
        // so a fully charged weapon never reflects.
        float scale = player.getAttackStrengthScale(0);
        if (scale >= 1f) {
            return false;
        }
        // Scale times the item's charge delay approximates the ticks since the swing. Example: a
        // 12.5-tick delay at scale 0.32 gives 4 ticks, which is inside level 2's 5-tick window.
        float ticks = scale * player.getCurrentItemAttackStrengthDelay();
        return ticks <= reflectWindow(lvl);
    }

    // ============================================================ registrations

    static {
        // The registrations that follow run once, when the class is first loaded. `kinetic_absorb`
        // stores a share of damage taken and releases it on the next hit. Example: at level 2 the
        // share is 0.3 and the cap is 6, so taking 10 twice stores 3 and then 6.
        Effects.implement("kinetic_absorb", new Effects.Hooks() {
            float share(int l) {
                return 0.2f + 0.05f * l;
            }

            float cap(int l) {
                return 3f + 1.5f * l;
            }

            @Override
            public float onUserHurt(Effects.Ctx ctx, DamageSource source, float a) {
                if (a > 0 && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                    // Entries are [stored amount, game time of the last hit]. An entry older than
                    // 200 ticks restarts from 0 instead of accumulating.
                    float[] old = ToolState.KINETIC.get(ctx.user().getUUID());
                    float have = old != null && ctx.user().level().getGameTime() - (long) old[1] <= 200
                            ? old[0] : 0f;
                    ToolState.KINETIC.put(ctx.user().getUUID(), new float[]{
                            Math.min(cap(ctx.level()), have + a * share(ctx.level())),
                            ctx.user().level().getGameTime()});
                }
                // The user still takes the full damage; only a copy of the share is banked.
                return a;
            }

            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                if (ctx.user() == null) {
                    return a;
                }
                // The entry is removed on any hit, even when it has expired or is empty, so a
                // stored charge is spent at most once.
                float[] stored = ToolState.KINETIC.remove(ctx.user().getUUID());
                if (stored == null || ctx.user().level().getGameTime() - (long) stored[1] > 200 || stored[0] <= 0) {
                    return a;
                }
                if (target.level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.SWEEP_ATTACK, target, 1, 0.0);
                }
                // The stored amount is added flat to the outgoing damage.
                return a + stored[0];
            }

            @Override
            public Object[] detail(int level) {
                // Share as a percent and cap as a number, e.g. level 2 gives 30 and "6".
                return new Object[]{pct(share(level)), num(cap(level))};
            }
        });

        Effects.implement("ascension", new Effects.Hooks() {
            @Override
            public Object[] detail(int level) {
                // No combat logic is registered here; `detail` reports 2 from level 7 up and 1
                // below.
                return new Object[]{level >= 7 ? 2 : 1};
            }
        });

        Effects.implement("chaos_strike", new Effects.Hooks() {
            int ticks(int l) {
                // Base duration is 40 + 10 ticks per level; level 5 gives 90 ticks, i.e. 4.5
                // seconds.
                return 40 + 10 * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                if (!target.isAlive()) {
                    return;
                }
                // One of the ten CHAOS effects is picked uniformly at random for each hit on a
                // living target.
                Holder<MobEffect> effect = CHAOS.get(target.getRandom().nextInt(CHAOS.size()));
                // Levitation lasts one second, wither half as long as the rest.
                int duration = effect == MobEffects.LEVITATION ? 20
                        : effect == MobEffects.WITHER ? ticks(ctx.level()) / 2 : ticks(ctx.level());
                // Amplifier steps up every three levels: levels 1–3 give 0, 4–6 give 1. `detail`
                // shows this as roman numerals I, II and so on.
                target.addEffect(new MobEffectInstance(effect, duration, (ctx.level() - 1) / 3), ctx.user());
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{num(ticks(level) / 20.0), Effects.roman((level - 1) / 3 + 1)};
            }
        });

        Effects.implement("unstoppable", new Effects.Hooks() {
            @Override
            public Object[] detail(int level) {
                // Behaviour lives in `knockback`; this only reports the reduction percent, capped
                // at 100.
                return new Object[]{pct(Math.min(1.0, 0.14 * level))};
            }
        });

        Effects.implement("last_stand", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Damage and mining speed share one multiplier, so both rise together as
                // durability falls.
                return a * lastStand(ctx);
            }

            @Override
            public float miningSpeed(Effects.Ctx ctx, BlockState state, BlockPos pos, float v) {
                return v * lastStand(ctx);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.06 * level)};
            }
        });

        Effects.implement("spell_reflection", new Effects.Hooks() {
            @Override
            public Object[] detail(int level) {
                // Behaviour lives in `reflect` and `reflectTiming`; the window is shown in
                // seconds.
                return new Object[]{num(reflectWindow(level) / 20.0)};
            }
        });

        Effects.implement("eruption", new Effects.Hooks() {
            int length(int l) {
                // Integer division: level 5 gives a 6-block line, and odd levels add nothing over
                // the even level below.
                return 4 + l / 2;
            }

            float damage(int l) {
                return 2f + 0.5f * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Needs a charged hit, the server side, and `ToolState.ready` to pass for the
                // eruption key with 160.
                if (!ctx.charged() || !(target.level() instanceof ServerLevel level)
                        || !ToolState.ready(ctx.user(), "eruption", 160)) {
                    return;
                }
                LivingEntity user = ctx.user();
                // The look direction is flattened to the horizontal, so the fire line runs along
                // the ground whatever the pitch.
                Vec3 dir = new Vec3(user.getLookAngle().x, 0, user.getLookAngle().z).normalize();
                Vec3 from = user.position().add(0, 0.3, 0);
                Vec3 to = from.add(dir.scale(length(ctx.level())));
                DamageSource fire = ToolState.source(level, DamageTypes.IN_FIRE, user);
                int hit = 0;
                // The box around the segment only narrows the search. `segmentDist` then keeps
                // entities whose point 0.3 above their feet lies within 1.3 blocks of the line.
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        new AABB(from, to).inflate(1.0, 1.5, 1.0),
                        x -> ToolState.foe(user, x)
                                && segmentDist(from, to, x.position().add(0, 0.3, 0)) < 1.3)) {
                    // The post-increment lets exactly 8 entities through before breaking, matching
                    // the 8 in `detail`.
                    if (hit++ >= 8) {
                        break;
                    }
                    e.hurt(fire, damage(ctx.level()));
                    // Burn time is 40 + 10 ticks per level, on top of the fire damage.
                    e.igniteForTicks(40 + 10 * ctx.level());
                }
                // Particles and sound play even when nothing was in the line.
                line(level, ParticleTypes.FLAME, from, to);
                line(level, ParticleTypes.LAVA, from, to);
                level.playSound(null, user.getX(), user.getY(), user.getZ(),
                        SoundEvents.BLAZE_SHOOT, SoundSource.PLAYERS, 0.7F, 0.8F);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{length(level), num(damage(level)), 8};
            }
        });

        Effects.implement("death_mark", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                if (ctx.user() == null) {
                    return;
                }
                CompoundTag mark = new CompoundTag();
                Compat.putUUID(mark, "owner", ctx.user().getUUID());
                // Writes owner UUID, level and an expiry time that `markedDeath` reads when the
                // target dies.
                mark.putInt("level", ctx.level());
                // Marks fade ten seconds after the hit.
                mark.putLong("until", target.level().getGameTime() + 200L);
                // Replaces any existing mark, so the latest hitter becomes the owner and the timer
                // restarts.
                target.getPersistentData().put("pftools_mark", mark);
                // Particles show on about one hit in three.
                if (target.level() instanceof ServerLevel level && target.getRandom().nextInt(3) == 0) {
                    particles(level, ParticleTypes.SOUL, target, 3, 0.3);
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{num(markDamage(level, 1000f)), num(markRadius(level)), 6};
            }
        });

        Effects.implement("withering", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Chance is 8 % per level; level 3 gives 24 % for 90 ticks, shown as 4.5 seconds.
                if (!target.isAlive() || target.getRandom().nextFloat() >= 0.08f * ctx.level()) {
                    return;
                }
                target.addEffect(new MobEffectInstance(MobEffects.WITHER, 60 + 10 * ctx.level(),
                        (ctx.level() - 1) / 3), ctx.user());
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.08 * level), num((60 + 10 * level) / 20.0)};
            }
        });

        Effects.implement("aerial_strike", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                LivingEntity user = ctx.user();
                // Airborne means off the ground, not in water, not on a ladder-like block and not
                // riding; a null user gets no bonus.
                boolean air = user != null && !user.onGround() && !user.isInWater() && !user.onClimbable()
                        && !user.isPassenger();
                return air ? a * (1 + 0.06f * ctx.level()) : a;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.06 * level)};
            }
        });

        Effects.implement("thermal_balance", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Example: level 4 in an extreme climate gives ×1.2 damage, and mining below uses
                // the same factor.
                return extremeClimate(ctx.user()) ? a * (1 + 0.05f * ctx.level()) : a;
            }

            @Override
            public float miningSpeed(Effects.Ctx ctx, BlockState state, BlockPos pos, float v) {
                return extremeClimate(ctx.user()) ? v * (1 + 0.05f * ctx.level()) : v;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.05 * level)};
            }
        });

        Effects.implement("amber_prison", new Effects.Hooks() {
            int ticks(int l) {
                return 20 + 5 * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Needs a charged hit on a living target on the server, and `ToolState.ready` to
                // pass for the amber_prison key with 120.
                if (!ctx.charged() || !target.isAlive() || !(target.level() instanceof ServerLevel level)
                        || !ToolState.ready(ctx.user(), "amber_prison", 120)) {
                    return;
                }
                // Bosses are held for half as long.
                int duration = ToolState.boss(target) ? ticks(ctx.level()) / 2 : ticks(ctx.level());
                // Duration is 20 + 5 ticks per level, halved with integer division for bosses:
                // level 4 gives 40 ticks, or 20 on a boss. The instance is not ambient, shows no
                // particles and shows its icon.
                target.addEffect(new MobEffectInstance(PFTools.STASIS, duration, 0, false, false, true), ctx.user());
                particles(level, new BlockParticleOption(ParticleTypes.BLOCK, Blocks.HONEY_BLOCK.defaultBlockState()),
                        target, 20, 0.4);
                level.playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.HONEY_BLOCK_PLACE, SoundSource.PLAYERS, 1.0F, 0.7F);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{num(ticks(level) / 20.0), 6};
            }
        });

        Effects.implement("armor_shred", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Only charged hits shred armor.
                if (!ctx.charged()) {
                    return;
                }
                boolean any = false;
                for (EquipmentSlot slot : new EquipmentSlot[]{EquipmentSlot.HEAD, EquipmentSlot.CHEST,
                        EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
                    ItemStack armor = target.getItemBySlot(slot);
                    if (!armor.isEmpty() && armor.isDamageableItem()) {
                        // Each non-empty, damageable piece in the four armor slots loses 1 + level
                        // durability, e.g. 4 at level 3.
                        armor.hurtAndBreak(1 + ctx.level(), target, slot);
                        any = true;
                    }
                }
                // Without armor to wear down, corrode the target instead.
                if (!any && target.isAlive()) {
                    // Falls back to corrosion for 60 ticks at amplifier (level-1)/3, only when no
                    // armor piece was damaged.
                    target.addEffect(new MobEffectInstance(PFTools.CORROSION, 60, (ctx.level() - 1) / 3), ctx.user());
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{1 + level};
            }
        });

        Effects.implement("shatter", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // A target counts as cold if it is freezing, slowed, or held by stasis, so
                // amber_prison and stasis both enable this bonus.
                boolean cold = target.getTicksFrozen() > 0 || target.hasEffect(MobEffects.SLOWNESS)
                        || target.hasEffect(PFTools.STASIS);
                // Example: level 5 on a cold target gives ×1.4.
                return cold ? a * (1 + 0.08f * ctx.level()) : a;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.08 * level)};
            }
        });

        Effects.implement("blood_moon", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                Level world = target.level();
                // Dimensions with fixed time never qualify, nor does daytime by `Compat.isNight`.
                if (world.dimensionType().hasFixedTime() || !Compat.isNight(world)) {
                    return a;
                }
                // Doubled while the moon is in phase 0.
                float bonus = 0.05f * ctx.level() * (Compat.moonPhase(world) == 0 ? 2 : 1);
                // Level 3 gives +15 % at night and +30 % when `Compat.moonPhase` reports 0.
                return a * (1 + bonus);
            }

            @Override
            public Object[] detail(int level) {
                // Reports the normal percent and the doubled percent.
                return new Object[]{pct(0.05 * level), pct(0.1 * level)};
            }
        });

        Effects.implement("stardust", new Effects.Hooks() {
            int radius(int l) {
                return 8 + 2 * l;
            }

            @Override
            public void onTick(Effects.Ctx ctx, ServerLevel level, int slot, boolean held) {
                // Runs only while held, with a user, once every 20 game ticks.
                if (!held || ctx.user() == null || level.getGameTime() % 20 != 0) {
                    return;
                }
                int count = 0;
                for (LivingEntity mob : level.getEntitiesOfClass(LivingEntity.class,
                        ctx.user().getBoundingBox().inflate(radius(ctx.level())),
                        x -> x != ctx.user() && x.isAlive() && x.isInvisible())) {
                    // At most 16 entities glow per pulse.
                    if (count++ >= 16) {
                        break;
                    }
                    // Glowing lasts 40 ticks and is renewed every 20 ticks, so it stays on while
                    // the entity is in range. It is not ambient and shows no particles.
                    mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, false, false), ctx.user());
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{radius(level)};
            }
        });

        Effects.implement("dragons_wrath", new Effects.Hooks() {
            double range(int l) {
                return 3.0 + 0.5 * l;
            }

            float share(int l) {
                return 0.3f + 0.05f * l;
            }

            float cap(int l) {
                return 4 + 2f * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Needs a charged hit on the server, and `ToolState.ready` to pass for the
                // dragons_wrath key with 100.
                if (!ctx.charged() || !(target.level() instanceof ServerLevel level)
                        || !ToolState.ready(ctx.user(), "dragons_wrath", 100)) {
                    return;
                }
                LivingEntity user = ctx.user();
                Vec3 eye = user.getEyePosition();
                Vec3 look = user.getLookAngle();
                double reach = range(ctx.level());
                // Damage is a share of what the hit dealt, capped. Level 2 gives share 0.4 and cap
                // 8, so 12 dealt turns into 4.8 each.
                float dmg = Math.min(cap(ctx.level()), dealt * share(ctx.level()));
                DamageSource src = ToolState.source(level, DamageTypes.INDIRECT_MAGIC, user);
                int count = 0;
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        user.getBoundingBox().inflate(reach), x -> x != target && ToolState.foe(user, x))) {
                    Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
                    // Keeps only entities whose centre is within reach of the eye and within 60°
                    // of the look direction (dot of at least 0.5).
                    if (to.length() > reach || to.normalize().dot(look) < 0.5) {
                        continue;
                    }
                    // The count grows only for entities inside the cone, so 8 of them are hurt at
                    // most.
                    if (count++ >= 8) {
                        break;
                    }
                    e.hurt(src, dmg);
                }
                // The breath line starts one block in front of the eye and ends at full reach.
                line(level, PowerParticleOption.create(ParticleTypes.DRAGON_BREATH, 1.0f),
                        eye.add(look), eye.add(look.scale(reach)));
                level.playSound(null, user.getX(), user.getY(), user.getZ(),
                        SoundEvents.ENDER_DRAGON_SHOOT, SoundSource.PLAYERS, 0.6F, 1.2F);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(share(level)), num(cap(level)), num(range(level))};
            }
        });

        Effects.implement("corrosion", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                if (!target.isAlive()) {
                    return;
                }
                // Amplifier level - 1 makes the Corrosion modifier equal 8 % per level; level 3
                // removes 24 % armor for 110 ticks, i.e. 5.5 seconds.
                target.addEffect(new MobEffectInstance(PFTools.CORROSION, 80 + 10 * ctx.level(), ctx.level() - 1),
                        ctx.user());
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.08 * level), num((80 + 10 * level) / 20.0)};
            }
        });

        Effects.implement("conductivity", new Effects.Hooks() {
            int targets(int l) {
                return 1 + l / 2;
            }

            float damage(int l) {
                return 1f + 0.5f * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Needs a user and the server side, and `ToolState.ready` to pass for the
                // conductivity key with 20.
                if (!(ctx.user() != null && target.level() instanceof ServerLevel level)
                        || !ToolState.ready(ctx.user(), "conductivity", 20)) {
                    return;
                }
                // Search reach is 3 + 0.5 per level around the struck target, which is itself
                // excluded.
                double reach = 3.0 + 0.5 * ctx.level();
                List<LivingEntity> near = new ArrayList<>(level.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(reach),
                        x -> x != target && ToolState.enemy(ctx.user(), x)));
                near.sort(Comparator.comparingDouble(e -> e.distanceToSqr(target)));
                DamageSource src = ToolState.source(level, DamageTypes.LIGHTNING_BOLT, ctx.user());
                // Chains to the nearest 1 + level/2 enemies (integer division): level 4 hits 3 of
                // them for 3 damage each.
                for (int i = 0; i < near.size() && i < targets(ctx.level()); i++) {
                    LivingEntity e = near.get(i);
                    e.hurt(src, damage(ctx.level()));
                    line(level, ParticleTypes.ELECTRIC_SPARK, target.getBoundingBox().getCenter(),
                            e.getBoundingBox().getCenter());
                }
                // The sound plays only when at least one enemy was near.
                if (!near.isEmpty()) {
                    level.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.PLAYERS, 0.3F, 1.8F);
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{targets(level), num(damage(level))};
            }
        });

        Effects.implement("resonance", new Effects.Hooks() {
            static final int HITS = 4;

            float damage(int l) {
                return 2 + l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                if (!(ctx.user() != null && target.level() instanceof ServerLevel level)) {
                    return;
                }
                UUID id = ctx.user().getUUID();
                long now = level.getGameTime();
                long[] stats = ToolState.RESONANCE.get(id);
                // Entries are [target entity id, hit count, last hit time]. A new target, or a gap
                // of more than 60 ticks, restarts the count.
                if (stats == null || stats[0] != target.getId() || now - stats[2] > 60) {
                    stats = new long[]{target.getId(), 0L, now};
                }
                stats[1] += 1;
                stats[2] = now;
                // Every fourth consecutive hit on a still-living target deals 2 + level sonic
                // damage and resets the count to 0.
                if (stats[1] >= HITS && target.isAlive()) {
                    stats[1] = 0;
                    target.hurt(ToolState.source(level, DamageTypes.SONIC_BOOM, ctx.user()),
                            damage(ctx.level()));
                    level.sendParticles(ParticleTypes.SONIC_BOOM, target.getX(), target.getY(0.5),
                            target.getZ(), 1, 0, 0, 0, 0);
                    level.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.WARDEN_SONIC_BOOM, SoundSource.PLAYERS, 0.5F, 1.4F);
                }
                // The entry is written back every time, because a fresh array created above is not
                // in the map yet.
                ToolState.RESONANCE.put(id, stats);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{HITS, num(damage(level))};
            }
        });

        Effects.implement("crushing", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Charged hits deal 10 % more per level.
                return ctx.charged() ? a * (1 + 0.1f * ctx.level()) : a;
            }

            @Override
            public int durabilityLoss(Effects.Ctx ctx, int amount) {
                // A charged hit also costs one extra durability, but only when it would cost some
                // already.
                return amount > 0 && ctx.charged() ? amount + 1 : amount;
            }

            @Override
            public int order() {
                // Returns -10 instead of the default, which is how `Effects` places this hook
                // among the others.
                return -10;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.1 * level)};
            }
        });

        Effects.implement("phase_strike", new Effects.Hooks() {
            @Override
            public Object[] detail(int level) {
                // Behaviour lives in `shield`; this reports the pass-through chance.
                return new Object[]{pct(0.1 * level)};
            }
        });

        Effects.implement("soul_reaper", new Effects.Hooks() {
            int max(int l) {
                return 3 + l;
            }

            @Override
            public void onKill(Effects.Ctx ctx, LivingEntity target, DamageSource source) {
                // Each kill banks one soul on the stack, up to 3 + level; further kills while full
                // add nothing and show no particles.
                int souls = ToolState.getInt(ctx.stack(), "souls");
                if (souls < max(ctx.level())) {
                    ToolState.setInt(ctx.stack(), "souls", souls + 1);
                    if (target.level() instanceof ServerLevel level) {
                        particles(level, ParticleTypes.SOUL, target, 6, 0.3);
                    }
                }
            }

            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                int souls = ToolState.getInt(ctx.stack(), "souls");
                // Souls are spent only by charged hits.
                if (souls <= 0 || !ctx.charged()) {
                    return a;
                }
                ToolState.setInt(ctx.stack(), "souls", 0);
                if (target.level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.SOUL_FIRE_FLAME, target, 4 * souls, 0.4);
                    level.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1.0F, 0.8F);
                }
                // All banked souls are spent at once, each adding one flat damage: 4 souls give
                // +4.
                return a + souls;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{max(level)};
            }
        });

        Effects.implement("purification", new Effects.Hooks() {
            @Override
            public void onKill(Effects.Ctx ctx, LivingEntity target, DamageSource source) {
                // Chance is 10 % per level per kill, and needs a user.
                if (ctx.user() == null || ctx.user().getRandom().nextFloat() >= 0.1f * ctx.level()) {
                    return;
                }
                // Removes one harmful effect, whichever the stream yields first, not all of them.
                ctx.user().getActiveEffects().stream()
                        .filter(i -> i.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                        .findAny().ifPresent(i -> ctx.user().removeEffect(i.getEffect()));
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.1 * level)};
            }
        });

        Effects.implement("dispel", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Chance is 6 % per level on each hit of a living target.
                if (!target.isAlive() || target.getRandom().nextFloat() >= 0.06f * ctx.level()) {
                    return;
                }
                // Strips one beneficial effect from the target; particles show only when one was
                // removed.
                target.getActiveEffects().stream()
                        .filter(i -> i.getEffect().value().getCategory() == MobEffectCategory.BENEFICIAL)
                        .findAny().ifPresent(i -> {
                            target.removeEffect(i.getEffect());
                            if (target.level() instanceof ServerLevel level) {
                                particles(level, ParticleTypes.WITCH, target, 8, 0.3);
                            }
                        });
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.06 * level)};
            }
        });

        Effects.implement("bulwark", new Effects.Hooks() {
            @Override
            public float onUserHurt(Effects.Ctx ctx, DamageSource source, float a) {
                // Applies while a player's attack is below 90 % charge, i.e. right after a swing;
                // non-player users never qualify.
                boolean charging = ctx.user() instanceof Player player && player.getAttackStrengthScale(0) < 0.9f;
                // Non-bypassing damage drops by 5 % per level, so level 4 takes 80 %.
                return charging && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                        ? a * (1 - 0.05f * ctx.level()) : a;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.05 * level)};
            }
        });

        Effects.implement("shadow_strike", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Uses `behind` on the target's head yaw: level 3 gives ×1.24 from the rear wedge.
                return ctx.user() != null && behind(ctx.user(), target) ? a * (1 + 0.08f * ctx.level()) : a;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.08 * level)};
            }
        });

        Effects.implement("stasis", new Effects.Hooks() {
            int ticks(int l) {
                // Duration is 10 + 3 ticks per level; level 5 gives 25 ticks, or 12 on a boss.
                return 10 + 3 * l;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Chance is 4 % per level on each hit of a living target.
                if (!target.isAlive() || target.getRandom().nextFloat() >= 0.04f * ctx.level()) {
                    return;
                }
                // Bosses are held for half as long.
                int duration = ToolState.boss(target) ? ticks(ctx.level()) / 2 : ticks(ctx.level());
                // Same stasis instance as amber_prison: amplifier 0, not ambient, no particles,
                // icon shown.
                target.addEffect(new MobEffectInstance(PFTools.STASIS, duration, 0, false, false, true), ctx.user());
                if (target.level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.END_ROD, target, 10, 0.4);
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.04 * level), num(ticks(level) / 20.0)};
            }
        });

        Effects.implement("affliction", new Effects.Hooks() {
            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Any harmful effect on the target counts; level 4 gives ×1.28.
                return harmful(target) ? a * (1 + 0.07f * ctx.level()) : a;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.07 * level)};
            }
        });

        Effects.implement("spellbreaker", new Effects.Hooks() {
            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                // Chance is 12 % per level on each hit of a living target.
                if (!target.isAlive() || target.getRandom().nextFloat() >= 0.12f * ctx.level()) {
                    return;
                }
                boolean broke = false;
                if (target instanceof SpellcasterIllager caster && caster.isCastingSpell()) {
                    // The spell is reset by name through reflection.
                    broke = stopSpell(caster);
                }
                // Any item use the target is in the middle of is cut short and counts as a break.
                if (target.isUsingItem()) {
                    target.stopUsingItem();
                    broke = true;
                }
                // Particles and sound play only when a spell or an item use was actually
                // interrupted.
                if (broke && target.level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.ENCHANTED_HIT, target, 12, 0.4);
                    level.playSound(null, target.getX(), target.getY(), target.getZ(),
                            SoundEvents.GLASS_BREAK, SoundSource.PLAYERS, 0.6F, 1.6F);
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(0.12 * level)};
            }
        });

        Effects.implement("combustion", new Effects.Hooks() {
            double radius(int l) {
                // Level 4 gives a 2.5-block radius and 5 explosion damage.
                return 1.5 + 0.25 * l;
            }

            float damage(int l) {
                return 2f + 0.75f * l;
            }

            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // Remember that the target was burning when struck; afterHit detonates it.
                if (target.isOnFire()) {
                    // `onHit` runs before the damage lands and may put the fire out, so the
                    // burning state is saved here for `afterHit` to read.
                    target.getPersistentData().putBoolean("pftools_burning", true);
                }
                return a;
            }

            @Override
            public void afterHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float dealt) {
                if (!Compat.getBoolean(target.getPersistentData(), "pftools_burning")) {
                    return;
                }
                // The flag is cleared before the readiness check, so a hit that fails the check
                // cannot leave it behind for a later hit.
                target.getPersistentData().remove("pftools_burning");
                if (!(ctx.user() != null && target.level() instanceof ServerLevel level)
                        || !ToolState.ready(ctx.user(), "combustion", 30)) {
                    return;
                }
                // The burning target is put out as it detonates.
                target.clearFire();
                DamageSource src = ToolState.source(level, DamageTypes.EXPLOSION, ctx.user());
                double reach = radius(ctx.level());
                for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(reach), x -> ToolState.foe(ctx.user(), x))) {
                    e.hurt(src, damage(ctx.level()));
                }
                level.sendParticles(ParticleTypes.EXPLOSION, target.getX(), target.getY(0.5),
                        target.getZ(), 1, 0, 0, 0, 0);
                level.sendParticles(ParticleTypes.FLAME, target.getX(), target.getY(0.5),
                        target.getZ(), 20, reach / 2.0, 0.3, reach / 2.0, 0.05);
                level.playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.PLAYERS, 0.6F, 1.3F);
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{num(damage(level)), num(radius(level))};
            }
        });

        Effects.implement("second_wind", new Effects.Hooks() {
            @Override
            public void onKill(Effects.Ctx ctx, LivingEntity target, DamageSource source) {
                if (ctx.user() instanceof Player player && ToolState.ready(player, "second_wind", 40)) {
                    // Gives 1 + level/2 food points (integer division) with a saturation modifier
                    // of 0.1 per level, at most when `ToolState.ready` passes for the second_wind
                    // key with 40.
                    player.getFoodData().eat(1 + ctx.level() / 2, 0.1F * ctx.level());
                }
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{1 + level / 2};
            }
        });

        Effects.implement("energized_strike", new Effects.Hooks() {
            static final int COST = 150;

            float bonus(int l) {
                return 1f + 0.5f * l;
            }

            @Override
            public float onHit(Effects.Ctx ctx, LivingEntity target, DamageSource source, float a) {
                // The bonus applies only when `Energy.use` succeeds in taking 150 FE from the
                // stack.
                if (ctx.user() == null || !Energy.use(ctx.stack(), COST)) {
                    return a;
                }
                if (target.level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.ELECTRIC_SPARK, target, 6, 0.3);
                }
                // A flat bonus of 1 + 0.5 per level: level 4 adds 3 damage.
                return a + bonus(ctx.level());
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{num(bonus(level)), COST};
            }
        });

        Effects.implement("energy_siphon", new Effects.Hooks() {
            @Override
            public void onKill(Effects.Ctx ctx, LivingEntity target, DamageSource source) {
                // Energy comes from the slain entity's max health, so a 20-health kill at level 2
                // adds 600 FE.
                Energy.add(ctx.stack(), siphon(target.getMaxHealth(), ctx.level()));
            }

            @Override
            public Object[] detail(int level) {
                // Per-level rate and cap match the constants in `siphon`.
                return new Object[]{15 * level, 4000};
            }
        });

        Effects.implement("barrier", new Effects.Hooks() {
            static final int PER_POINT = 200;

            @Override
            public float onUserHurt(Effects.Ctx ctx, DamageSource source, float a) {
                if (a <= 0 || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) {
                    return a;
                }
                // The requested absorb fraction is 8 % per level, capped at 56 % from level 7.
                float absorb = a * Math.min(0.56f, 0.08f * ctx.level());
                int fe = Energy.cost(ctx.stack(), PER_POINT);
                // Affordable whole points are stored energy divided by the per-point cost; a cost
                // of zero or less leaves the absorb unlimited by energy.
                int affordable = fe <= 0 ? Integer.MAX_VALUE : Energy.stored(ctx.stack()) / fe;
                // Example: level 5 hit for 10 requests 4 points. If `Energy.cost` returns 200 and
                // 1000 FE is stored, 5 points are affordable, so all 4 are absorbed.
                absorb = Math.min(absorb, affordable);
                if (absorb <= 0) {
                    return a;
                }
                // Charges ceil(absorb × 200) FE; in the example above that is 800.
                Energy.use(ctx.stack(), (int) Math.ceil(absorb * PER_POINT));
                if (ctx.user().level() instanceof ServerLevel level) {
                    particles(level, ParticleTypes.ENCHANT, ctx.user(), 10, 0.5);
                }
                // The user takes the remainder, 6 in the example above.
                return a - absorb;
            }

            @Override
            public Object[] detail(int level) {
                return new Object[]{pct(Math.min(0.56, 0.08 * level)), PER_POINT};
            }
        });
    }

    /**
     * Loads the class, which runs the registrations above.
     */
    static void init() {
    }
}
