package dev.zalvadex.tools;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.ItemAttributeModifierEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * The armor side of the effect engine: what each worn piece grants - periodic upkeep, attribute
 * bonuses, damage reduction and reactive effects - plus the overflow of armor and toughness
 * past their caps into damage reduction and extra max health.
 */
public final class ArmorEffects {
    private ArmorEffects() {}

    static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
    };
    /** Worn upgrade levels by player, refreshed every 10 ticks while armored. */
    private static final Map<UUID, Map<String, Integer>> CACHE = new ConcurrentHashMap<>();

    /** Prefix for this class's persistent-data keys. */
    private static final String P = "pftools_armor_";
    /** Armor past this converts into damage reduction. */
    static final double ARMOR_CAP = 30;
    /** Toughness past this converts into extra max health. */
    static final double TOUGH_CAP = 20;
    /**
     * Damage reduction per armor point over ARMOR_CAP.
     */
    static final double REDUCTION_PER_POINT = 0.02;
    static final double REDUCTION_MAX = 0.5;
    /** Max health per converted toughness point. */
    static final double HEALTH_PER_POINT = 1;
    /** Most extra max health the conversion can grant. */
    static final double HEALTH_MAX = 20;
    static float lightStep(int l) { return 0.04f * l; }     // fall-damage reduction
    static float stoneskin(int l) { return 0.02f * l; }     // non-bypass damage taken
    /**
     * 0.15 per level reaches 1.05 at L7 and is clamped to full negation.
     */
    static float grounding(int l) { return Math.min(1f, 0.15f * l); } // lightning negation, full at L7
    static float toughnessBonus(int l) { return 0.5f * l; } // flat toughness
    static float knockbackBonus(int l) { return 0.05f * l; }// knockback resistance
    static float undeadWard(int l) { return 0.05f * l; }    // damage from undead attackers
    /**
     * 11 s at L1, bottoms out at 2 s from L10.
     */
    static int regenSeconds(int l) { return Math.max(2, 12 - l); } // 1 HP per interval
    static int magnetRadius(int l) { return 2 + l; }
    static float dodge(int l) { return 0.02f * l; }         // chance to negate avoidable damage
    static float bulwark(int l) { return 0.05f * l; }       // damage reduction while sneaking
    static float jump(int l) { return 0.03f * l; }          // jump strength
    static float phase(int l) { return 0.03f * l; }         // chance to blink away from melee
    static float healthBoost(int l) { return 2f * l; }      // extra max health
    static float shieldMax(int l) { return 2f * l; }        // absorption cap
    static float kinetic(int l) { return 0.05f * l; }       // share of taken damage stored
    static float kineticMax(int l) { return 2f * l + 2f; }  // stored charge cap
    static float secondLifeHealth(int l) { return 2f * l; } // health after revival
    /**
     * 20 minutes at L1, bottoms out at 4 from L9.
     */
    static int secondLifeMinutes(int l) { return Math.max(4, 22 - 2 * l); } // cooldown
    static int glowRadius(int l) { return 4 + l; }
    /**
     * A step, not a slope: 0.5 below L4 and 1 from L4.
     */
    static float step(int l) { return l >= 4 ? 1f : 0.5f; } // extra step height
    static float energyShield(int l) { return 2f * l; }     // damage soaked per recharge
    /**
     * 18 s at L1, bottoms out at 4 s from L8.
     */
    static int energyRecharge(int l) { return Math.max(4, 20 - 2 * l); } // seconds per refill
    /** Reduction against witch-resisted and wither damage. */
    static float spiritWard(int l) { return 0.06f * l; }
    /**
     * 12 s at L1, bottoms out at 2 s from L11.
     */
    static int cleanseSeconds(int l) { return Math.max(2, 13 - l); } // one harmful effect off per interval
    /** Max mana bonus. */
    static float mana(int l) { return 15f * l; }
    static int sightRadius(int l) { return 8 + 2 * l; }     // reveals invisible entities
    /** Regeneration II duration when low on health. */
    static int favorSeconds(int l) { return 2 * l; }
    /** Reduction that applies only under half health. */
    static float unyielding(int l) { return 0.05f * l; }
    /** Interval between feedings. */
    static int nourishSeconds(int l) { return Math.max(6, 42 - 4 * l); }
    /** Seconds a melee attacker is set on fire. */
    static int flameSeconds(int l) { return l; }
    /**
     * Reaches certainty at L10.
     */
    static float curseWard(int l) { return Math.min(1f, 0.1f * l); } // chance to block a harmful effect
    /**
     * Integer division: L1 gives 2, L5 gives 4, L10 gives 7.
     */
    static int frostRadius(int l) { return 2 + l / 2; }     // L5/L10 = 4/7
    /** Reduction at night under open sky. */
    static float moonlit(int l) { return 0.04f * l; }

    // Register each effect's tooltip values.
    static {
        detail("light_step", l -> new Object[]{pct(lightStep(l))});
        detail("stoneskin", l -> new Object[]{pct(stoneskin(l))});
        detail("grounding", l -> new Object[]{pct(grounding(l))});
        detail("toughness", l -> new Object[]{num(toughnessBonus(l))});
        detail("heros_favor", l -> new Object[]{Effects.roman((l - 1) / 2 + 1)});
        detail("knockback_resistance", l -> new Object[]{pct(knockbackBonus(l))});
        detail("undead_ward", l -> new Object[]{pct(undeadWard(l))});
        detail("regeneration", l -> new Object[]{regenSeconds(l)});
        detail("magnetic_pull", l -> new Object[]{magnetRadius(l)});
        detail("static_dodge", l -> new Object[]{pct(dodge(l))});
        detail("armor_bulwark", l -> new Object[]{pct(bulwark(l))});
        // Shown relative to 0.42, so L5's 0.15 reads as 36%.
        detail("jump_boost", l -> new Object[]{pct(jump(l) / 0.42)});
        detail("phase_shift", l -> new Object[]{pct(phase(l))});
        // Health points are halved to hearts, e.g. L3's 6 reads as 3.
        detail("health_boost", l -> new Object[]{num(healthBoost(l) / 2f)});
        detail("shield_regen", l -> new Object[]{num(shieldMax(l) / 2f)});
        detail("kinetic_armor", l -> new Object[]{pct(kinetic(l)), num(kineticMax(l))});
        detail("second_life", l -> new Object[]{num(secondLifeHealth(l) / 2f), secondLifeMinutes(l)});
        detail("glow_aura", l -> new Object[]{glowRadius(l)});
        // Shown as total step height: 1.1 below L4, 1.6 from L4.
        detail("step_assist", l -> new Object[]{num(0.6 + step(l))});
        detail("energy_shield", l -> new Object[]{num(energyShield(l)), energyRecharge(l)});
        detail("spirit_ward", l -> new Object[]{pct(spiritWard(l))});
        detail("cleansing", l -> new Object[]{cleanseSeconds(l)});
        detail("mana_flow", l -> new Object[]{num(mana(l))});
        detail("spirit_sight", l -> new Object[]{sightRadius(l)});
        detail("divine_favor", l -> new Object[]{favorSeconds(l)});
        detail("unyielding", l -> new Object[]{pct(unyielding(l))});
        detail("nourishment", l -> new Object[]{nourishSeconds(l)});
        detail("flame_aura", l -> new Object[]{flameSeconds(l)});
        detail("curse_ward", l -> new Object[]{pct(curseWard(l))});
        detail("frost_aura", l -> new Object[]{frostRadius(l)});
        detail("moonlit", l -> new Object[]{pct(moonlit(l))});
        // Registered with no values so these ids still get a hook.
        for (String id : List.of("piglin_friend", "radiation_shield", "night_vision", "poison_immunity", "lava_walker",
                "flight", "wither_immunity", "ender_ward"))
            detail(id, null);
    }

    private static Identifier rl(String path) {
        return Identifier.fromNamespaceAndPath("pftools", path);
    }

    private static int pct(double v) {
        return (int) Math.round(v * 100);
    }

    private static String num(double v) {
        // Whole values print without decimals; ROOT locale keeps the separator a dot in any
        // language.
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format(Locale.ROOT, "%.1f", v);
    }

    /** Registers the tooltip value hook of effect {@code id}; a null {@code detail} shows no values. */
    private static void detail(String id, IntFunction<Object[]> detail) {
        Effects.implement(id, new Effects.Hooks() {
            @Override public Object[] detail(int level) { return detail == null ? null : detail.apply(level); }
        });
    }

    /** The worn, unbroken armor pieces, in slot order. */
    public static List<ItemStack> pieces(LivingEntity e) {
        List<ItemStack> out = new ArrayList<>(4);
        for (EquipmentSlot s : SLOTS) {
            ItemStack st = e.getItemBySlot(s);
            // Broken pieces are left out.
            if (st.getItem() instanceof ArmorPiece && !ToolItem.broken(st)) out.add(st);
        }
        return out;
    }

    /** Strongest level of {@code id} among the slots other than its home slot. */
    static int carryOver(LivingEntity e, String id) {
        // Home slot per id; every other id, frost walker, depth strider, soul speed and feather
        // falling included, lives on the feet.
        EquipmentSlot home = switch (id) {
            case "respiration" -> EquipmentSlot.HEAD;
            case "swift_sneak" -> EquipmentSlot.LEGS;
            default -> EquipmentSlot.FEET;
        };
        int best = 0;
        // e.g. frost_walker 3 on the chest and 1 on the boots carries over 2.
        for (EquipmentSlot s : SLOTS) if (s != home) best = Math.max(best, onSlot(e, s, id));
        // Only the part beyond what the home slot already has counts.
        return Math.max(0, best - onSlot(e, home, id));
    }

    private static int onSlot(LivingEntity e, EquipmentSlot slot, String id) {
        ItemStack st = e.getItemBySlot(slot);
        return st.getItem() instanceof ArmorPiece && !ToolItem.broken(st) ? Effects.level(st, id) : 0;
    }

    /** Hook the armor systems onto the game bus. */
    static void register(IEventBus bus) {
        bus.addListener(ArmorEffects::playerTick);
        // LOW runs after default-priority listeners, so it sees the amount they set.
        bus.addListener(EventPriority.LOW, ArmorEffects::incoming);
        bus.addListener(ArmorEffects::damaged);
        // HIGH runs before default-priority listeners see the death.
        bus.addListener(EventPriority.HIGH, ArmorEffects::death);
        bus.addListener(ArmorEffects::applicable);
        bus.addListener(ArmorEffects::trample);
        bus.addListener(ArmorEffects::attributes);
        bus.addListener(ArmorEffects::overflowDamage);

        // Drops per-player state on logout so the maps do not keep players who have left.
        bus.addListener((PlayerEvent.PlayerLoggedOutEvent e) -> {
            CACHE.remove(e.getEntity().getUUID()); REDUCTION.remove(e.getEntity().getUUID());
        });
    }

// ===== Armor overflow =================================================================

    /** Base value plus all ADD_VALUE modifiers of {@code attr} on entity e. */
    static double raw(LivingEntity e, Holder<Attribute> attr) {
        // Only base plus ADD_VALUE counts, so multiplied bonuses never push armor over the cap. No
        // such attribute reads as 0.
        AttributeInstance inst = e.getAttribute(attr);
        if (inst == null) return 0;
        double v = inst.getBaseValue();
        for (AttributeModifier m : inst.getModifiers())
            if (m.operation() == AttributeModifier.Operation.ADD_VALUE) v += m.amount();
        return v;
    }

    /** The damage reduction granted by armor past the cap, capped at 50%. */
    static double reduction(double rawArmor) {
        // e.g. 40 raw armor is 10 over the cap, giving 0.2; the 0.5 maximum is reached at 55.
        return Math.min(REDUCTION_MAX, Math.max(0, rawArmor - ARMOR_CAP) * REDUCTION_PER_POINT);
    }

    /** The flat max-health overflow: whole points past the toughness cap, capped at 20. */
    static double extraHealth(double rawTough) {
        // Only whole points count: 23.7 toughness gives 3 extra health, and 40 reaches the 20
        // maximum.
        return Math.min(HEALTH_MAX, Math.floor(Math.max(0, rawTough - TOUGH_CAP)) * HEALTH_PER_POINT);
    }

    /** Recompute the overflow conversions. */
    private static void overflow(Player p) {
        // Overflow only applies while wearing armor pieces.
        boolean ours = wearing(p);
        double red = ours ? reduction(raw(p, Attributes.ARMOR)) : 0;
        double hp = ours ? extraHealth(raw(p, Attributes.ARMOR_TOUGHNESS)) : 0;
        // Dropping the entry at 0 keeps the map to players who actually have overflow.
        if (red > 0) REDUCTION.put(p.getUUID(), red); else REDUCTION.remove(p.getUUID());
        AttributeInstance health = p.getAttribute(Attributes.MAX_HEALTH);
        if (health == null) return;
        Identifier id = rl("overflow_health");
        AttributeModifier cur = health.getModifier(id);
        if (hp <= 0) {
            if (cur != null) {
                health.removeModifier(id);
                // Lowering max health does not by itself lower current health, hence the clamp.
                if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
            }
        } else if (cur == null || cur.amount() != hp) {
            health.addOrUpdateTransientModifier(new AttributeModifier(id, hp, AttributeModifier.Operation.ADD_VALUE));
            // The new amount may be smaller than the old one, so health is clamped here too.
            if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
        }
    }

    /** Damage reduction from armor overflow, by player. */
    private static final Map<UUID, Double> REDUCTION = new ConcurrentHashMap<>();

    private static void overflowDamage(LivingDamageEvent.Pre e) {
        Double red = REDUCTION.get(e.getEntity().getUUID());
        // Only set from the player tick, but checked again so a non-player with the same UUID is
        // never cut.
        if (red == null || red <= 0 || !(e.getEntity() instanceof Player)) return;
        e.setNewDamage((float) (e.getNewDamage() * (1 - red)));
    }

    // ===== Pack attributes on armor =======================================================

    /** Inlay bonuses and the toughness/knockback plate effects, as attribute modifiers on the piece. */
    private static void attributes(ItemAttributeModifierEvent e) {
        ItemStack st = e.getItemStack();
        // Broken pieces grant no attribute bonuses.
        if (!(st.getItem() instanceof ArmorPiece piece) || ToolItem.broken(st)) return;
        ArmorPiece.Stats b = ArmorPiece.bonus(st);
        // The modifier id includes the piece's armor id, keeping the bonuses of different pieces
        // apart.
        if (b.armor() > 0) e.addModifier(Attributes.ARMOR, new AttributeModifier(rl("inlay_armor." + piece.armor().id()), b.armor(),
                AttributeModifier.Operation.ADD_VALUE), piece.armor().slotGroup());
        if (b.toughness() > 0) e.addModifier(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(rl("inlay_toughness." + piece.armor().id()), b.toughness(),
                AttributeModifier.Operation.ADD_VALUE), piece.armor().slotGroup());
        if (b.knockback() > 0) e.addModifier(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(rl("inlay_knockback." + piece.armor().id()), b.knockback(),
                AttributeModifier.Operation.ADD_VALUE), piece.armor().slotGroup());
        // This piece's own plate levels, not the best across the worn set.
        int t = Effects.level(st, "toughness"), k = Effects.level(st, "knockback_resistance");
        if (t > 0) e.addModifier(Attributes.ARMOR_TOUGHNESS, new AttributeModifier(rl("plate_toughness." + piece.armor().id()),
                        toughnessBonus(t), AttributeModifier.Operation.ADD_VALUE), piece.armor().slotGroup());
        if (k > 0) e.addModifier(Attributes.KNOCKBACK_RESISTANCE, new AttributeModifier(rl("plate_knockback." + piece.armor().id()),
                        knockbackBonus(k), AttributeModifier.Operation.ADD_VALUE), piece.armor().slotGroup());
    }

// ===== The slow tick: attribute upkeep, periodic effects =============================

    /** Re-read the worn effects every 10 ticks, apply them every 20, run the per-tick ones in between. */
    private static void playerTick(PlayerTickEvent.Post e) {
        Player p = e.getEntity();
        if (!(p.level() instanceof ServerLevel level)) return;
        long now = level.getGameTime();
        // floorMod keeps negative ids in 0..9, so entity id 23 runs on ticks where now % 10 == 3,
        // and each 20-tick beat below falls on only one of those.
        int phase = Math.floorMod(p.getId(), 10); // spreads players over different ticks
        if (now % 20 == phase) overflow(p);
        if (now % 10 == phase) {
            Map<String, Integer> lv = worn(p);
            boolean had = CACHE.containsKey(p.getUUID());
            if (lv.isEmpty()) { // clear what was applied, then forget the player
                // An empty map runs apply once more so every attr bonus is set to 0 and removed;
                // after the cache entry goes, apply is not called again until armor returns.
                if (had) { apply(p, level, lv, now); CACHE.remove(p.getUUID()); }
                return;
            }
            CACHE.put(p.getUUID(), lv);
            // newly armored players get applied at once, the rest on the 20-tick beat
            if (now % 20 == phase || !had) apply(p, level, lv, now);
        }
        // everyTick reads the cached map, so between refreshes it can be up to 10 ticks stale.
        Map<String, Integer> lv = CACHE.get(p.getUUID());
        if (lv == null || lv.isEmpty()) return;

        everyTick(p, level, lv, now);
    }

    private static void everyTick(Player p, ServerLevel level, Map<String, Integer> lv, long now) {
        // Lava Walker: fire resistance and an upward push while in lava.
        if (lv.containsKey("lava_walker") && (p.isInLava()
                || level.getFluidState(p.blockPosition().below()).is(FluidTags.LAVA))) {
            p.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 60, 0, true, false, true));
            Vec3 v = p.getDeltaMovement();
            // Sneaking skips the push so the wearer can sink; upward speed is only raised to 0.12,
            // never lowered.
            if (p.isInLava() && !p.isShiftKeyDown() && v.y < 0.12) {
                p.setDeltaMovement(v.x, 0.12, v.z);
                // Marks the entity so the changed velocity is sent to the client.
                p.hurtMarked = true;
                // Rising out of lava this way builds no fall damage.
                p.resetFallDistance();
            }
        }
        // Carried frost walker, every other tick while on the ground.
        int frost = carryOver(p, "frost_walker");
        if (frost > 0 && now % 2 == 0 && p.onGround()) frostWalk(p, level, frost);
        // Magnetic pull, every other tick.
        Integer mag = lv.get("magnetic_pull");
        if (mag != null && now % 2 == 0) pull(p, magnetRadius(mag));
    }

    /** Turns still water with air above it around the entity into frosted ice. */
    static void frostWalk(LivingEntity e, ServerLevel level, int l) {
        // L3 gives a radius of 5; capped at 16.
        int r = Math.min(16, 2 + l);
        BlockPos center = e.blockPosition();
        BlockPos.MutableBlockPos above = new BlockPos.MutableBlockPos();
        // The layer one block below the feet.
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-r, -1, -r), center.offset(r, -1, r))) {
            // Trims the square to a round disc.
            if (!pos.closerToCenterThan(e.position(), r)) continue;
            above.set(pos.getX(), pos.getY() + 1, pos.getZ());
            if (!level.getBlockState(above).isAir()) continue;
            BlockState st = level.getBlockState(pos);
            // Source water only (LEVEL 0), with air above and room for the ice.
            if (st.is(Blocks.WATER) && st.getValue(LiquidBlock.LEVEL) == 0
                    && Blocks.FROSTED_ICE.defaultBlockState().canSurvive(level, pos)
                    && level.isUnobstructed(Blocks.FROSTED_ICE.defaultBlockState(), pos, CollisionContext.empty())) {
                level.setBlockAndUpdate(pos, Blocks.FROSTED_ICE.defaultBlockState());
                // Frosted ice needs its next tick scheduled, 60 to 120 ticks out.
                level.scheduleTick(pos, Blocks.FROSTED_ICE, Mth.nextInt(e.getRandom(), 60, 120));
            }
        }
    }

    /** Pull pickup-ready items and experience orbs a step toward the player. */
    private static void pull(Player p, int radius) {
        AABB box = p.getBoundingBox().inflate(radius);
        Vec3 to = p.position().add(0, p.getBbHeight() / 2, 0);
        // Items still under pickup delay are skipped; experience orbs are always pulled.
        for (Entity it : p.level().getEntities(p, box, x ->
                x instanceof ItemEntity ie && !ie.hasPickUpDelay() || x instanceof ExperienceOrb)) {
            Vec3 d = to.subtract(it.position());
            // Anything within 0.5 blocks is left alone, which also avoids normalizing a near-zero
            // vector. The rest keeps half its speed plus 0.25 toward the player's mid-height.
            if (d.lengthSqr() > 0.25) it.setDeltaMovement(it.getDeltaMovement().scale(0.5).add(d.normalize().scale(0.25)));
        }
    }

    /** Apply the worn upgrades: potion upkeep, periodic triggers, auras and attribute bonuses. */
    public static void apply(LivingEntity p, ServerLevel level, Map<String, Integer> lv, long now) {
        // Presence-gated potions, refreshed with a margin so they never flicker.
        if (lv.containsKey("night_vision")) refresh(p, MobEffects.NIGHT_VISION, 0, 300);
        Integer l;
        // Amplifier (l - 1) / 2 matches the roman numeral shown in the tooltip.
        if ((l = lv.get("heros_favor")) != null) refresh(p, MobEffects.HERO_OF_THE_VILLAGE, (l - 1) / 2, 60);
        // Strips effects already present; blocked() keeps them from being applied at all.
        if (lv.containsKey("poison_immunity")) p.removeEffect(MobEffects.POISON);
        if (lv.containsKey("wither_immunity")) p.removeEffect(MobEffects.WITHER);
        if (lv.containsKey("radiation_shield")) p.removeEffect(PFTools.RADIATION);

        // Periodic triggers.
        if ((l = lv.get("regeneration")) != null && now % (regenSeconds(l) * 20L) < 20 && p.getHealth() < p.getMaxHealth())
            p.heal(1);
        // Cleansing: one harmful effect removed per interval.
        if ((l = lv.get("cleansing")) != null && now % (cleanseSeconds(l) * 20L) < 20)
            p.getActiveEffects().stream().filter(x -> x.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                    .findFirst().ifPresent(x -> p.removeEffect(x.getEffect()));
        // Nourishment: a little food per interval.
        if ((l = lv.get("nourishment")) != null && now % (nourishSeconds(l) * 20L) < 20 && p instanceof Player pl)
            pl.getFoodData().eat(1, 0.5f);
        // Shield regeneration: after 5s undamaged, 1 absorption point every 3s.
        if ((l = lv.get("shield_regen")) != null
                && now - Compat.getLong(p.getPersistentData(), P + "hurt") > 100
                && now % 60 < 20 && p.getAbsorptionAmount() < shieldMax(l)) {
            // apply runs once per 20 ticks on the player's beat, so each "now % interval < 20"
            // test fires once per interval; here that is one point every 60 ticks, and only after
            // 100 ticks (5 s) since the "hurt" stamp.
            p.setAbsorptionAmount(Math.min(shieldMax(l), p.getAbsorptionAmount() + 1));
        }
        // Divine Favor: below 30% health, a regeneration burst on a cooldown.
        if ((l = lv.get("divine_favor")) != null && p.getHealth() < p.getMaxHealth() * 0.3f
                && ToolState.ready(p, "divine_favor", 1200)) {
            // Amplifier 1 is Regeneration II, lasting 2 s per level.
            p.addEffect(new MobEffectInstance(MobEffects.REGENERATION, favorSeconds(l) * 20, 1));
            level.sendParticles(ParticleTypes.HAPPY_VILLAGER, p.getX(), p.getY() + 1, p.getZ(), 12, 0.4, 0.6, 0.4, 0.05);
        }
        // Auras on nearby entities.
        if ((l = lv.get("glow_aura")) != null)
            for (LivingEntity m : around(p, glowRadius(l), x -> x instanceof Enemy))
                m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, true, false));
        // 40-tick glow outlasts the 20-tick gap between applies, so the outline does not flicker.
        if ((l = lv.get("spirit_sight")) != null) // reveals invisible entities
            for (LivingEntity m : around(p, sightRadius(l), Entity::isInvisible))
                m.addEffect(new MobEffectInstance(MobEffects.GLOWING, 40, 0, true, false));
        if ((l = lv.get("frost_aura")) != null)
            for (LivingEntity m : around(p, frostRadius(l), x -> x instanceof Enemy)) {
                // Slowness II from L5.
                m.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, l >= 5 ? 1 : 0, true, true));
                level.sendParticles(ParticleTypes.SNOWFLAKE, m.getX(), m.getY() + 1, m.getZ(), 3, 0.3, 0.5, 0.3, 0.01);
            }

        // Attribute upkeep: each modifier follows its bonus, removed at 0.
        attr(p, Attributes.MAX_HEALTH, "health", lv.containsKey("health_boost") ? healthBoost(lv.get("health_boost")) : 0);
        // Removing or lowering the health bonus does not lower current health by itself.
        if (p.getHealth() > p.getMaxHealth()) p.setHealth(p.getMaxHealth());
        attr(p, Attributes.JUMP_STRENGTH, "jump", lv.containsKey("jump_boost") ? jump(lv.get("jump_boost")) : 0);
        // Jump boost also raises the safe fall distance.
        attr(p, Attributes.SAFE_FALL_DISTANCE, "jump_fall",
                lv.containsKey("jump_boost") ? 0.5 * lv.get("jump_boost") : 0);
        attr(p, Attributes.STEP_HEIGHT, "step", lv.containsKey("step_assist") ? step(lv.get("step_assist")) : 0);
        // 1 grants creative flight and 0 removes it; worn() strips flight without the full chaotic
        // set.
        attr(p, NeoForgeMod.CREATIVE_FLIGHT, "flight", lv.containsKey("flight") ? 1 : 0);

        manaAttribute().ifPresent(a -> attr(p, a, "mana", lv.containsKey("mana_flow") ? mana(lv.get("mana_flow")) : 0));
        // Carried vanilla enchantments as attribute bonuses.
        attr(p, Attributes.OXYGEN_BONUS, "respiration", carryOver(p, "respiration"));
        // 0.15 sneaking speed per carried level.
        attr(p, Attributes.SNEAKING_SPEED, "swift_sneak", 0.15 * carryOver(p, "swift_sneak"));
        // Depth strider 3 carries over as a full 1.0 water movement efficiency.
        attr(p, Attributes.WATER_MOVEMENT_EFFICIENCY, "depth_strider", carryOver(p, "depth_strider") / 3.0);
        // Carried soul speed only counts when the boots don't have it themselves, and only on soul blocks.
        int soul = onSlot(p, EquipmentSlot.FEET, "soul_speed") > 0 ? 0 : carryOver(p, "soul_speed");
        // getOnPos is the block being stood on. Boots with their own soul speed carry none over.
        boolean onSoul = level.getBlockState(p.getOnPos()).is(BlockTags.SOUL_SPEED_BLOCKS);
        // L1 adds 0.051 and L3 0.072 movement speed, only while on a soul speed block.
        attr(p, Attributes.MOVEMENT_SPEED, "soul_speed", soul > 0 && onSoul ? 0.0405 + 0.0105 * soul : 0);

        // One armor XP per worn piece once a minute.
        if (now % 1200 < 20 && now - Compat.getLong(p.getPersistentData(), P + "minute") >= 1000) {
            // The window "now % 1200 < 20" can be hit twice in one minute (the beat plus the first
            // apply after putting armor on); the 1000-tick stamp allows only one award.
            p.getPersistentData().putLong(P + "minute", now);
            for (ItemStack st : pieces(p)) Leveling.addXp(st, p, 1);
        }
    }

    /** (Re)apply a potion only when it's missing or low on duration - avoids per-tick churn. */
    private static void refresh(LivingEntity e, Holder<MobEffect> effect, int amp, int ticks) {
        MobEffectInstance cur = e.getEffect(effect);
        // Reapplied once it drops below ticks - 40, e.g. night vision 300 is refreshed under 260.
        // Applies every 20 ticks keep it from running out.
        if (cur == null || cur.getAmplifier() != amp || cur.getDuration() < ticks - 40)
            e.addEffect(new MobEffectInstance(effect, ticks, amp, true, false, true));
    }

    /** Living entities near {@code p} matching {@code filter}. */
    private static List<LivingEntity> around(LivingEntity p, int r, Predicate<LivingEntity> filter) {
        return p.level().getEntitiesOfClass(LivingEntity.class, p.getBoundingBox().inflate(r),
                x -> x != p && x.isAlive() && filter.test(x));
    }

    /** Set or clear (on amount 0) the armor attribute bonus {@code key}. */
    static void attr(LivingEntity e, Holder<Attribute> a, String key, double v) {
        AttributeInstance inst = e.getAttribute(a);
        if (inst == null) return;
        Identifier id = rl("armor_" + key);
        AttributeModifier cur = inst.getModifier(id);
        if (v == 0) {
            if (cur != null) inst.removeModifier(id);
        } else if (cur == null || cur.amount() != v) {
            // Transient modifiers are not saved with the entity. Because the amount is compared
            // exactly, an unchanged value is not re-added.
            inst.addOrUpdateTransientModifier(new AttributeModifier(id, v, AttributeModifier.Operation.ADD_VALUE));
        }
    }

    /** Ars Nouveau's max mana attribute, looked up once; empty when absent. */
    static Optional<Holder<Attribute>> manaAttribute() {
        // Filled on first call and kept even when empty, so an attribute registered after that
        // call is never found.
        if (mana == null) {
            // The first attribute in the ars_nouveau namespace whose path contains max_mana.
            mana = BuiltInRegistries.ATTRIBUTE.listElements()
                    .filter(h -> Compat.key(h.key()).getNamespace().equals("ars_nouveau")
                            && Compat.key(h.key()).getPath().contains("max_mana"))
                    .map(h -> (Holder<Attribute>) h).findFirst();
        }
        return mana;
    }
    private static Optional<Holder<Attribute>> mana;

// ===== Armor specials: reactive effects, shields (event-driven) =======================

    /** Was this a melee blow directly by the attacker (not a projectile, fire, cactus, etc.)? */
    private static boolean melee(DamageSource s) {
        return s.getEntity() instanceof LivingEntity && s.getDirectEntity() == s.getEntity();
    }

    /** Incoming damage: pre-damage interventions that can negate the hit before it's dealt. */
    private static void incoming(LivingIncomingDamageEvent e) {
        LivingEntity w = e.getEntity();
        if (w.level().isClientSide()) return;
        // Kinetic Armor's release: the attacker's stored charge is added to their melee hit.
        if (e.getSource().getEntity() instanceof LivingEntity attacker && attacker != w
                && melee(e.getSource()) && wearing(attacker)) {
            // Compat.getFloat is read under the same "kinetic" key that reduce() writes to the
            // attacker's data when it is hurt.
            float charge = Compat.getFloat(attacker.getPersistentData(), P + "kinetic");
            if (charge > 0 && level(attacker, "kinetic_armor") > 0) {
                // The stored charge is added before the target's own reduce() runs, so the
                // target's cuts apply to it as well. It is spent on the first qualifying melee
                // hit.
                e.setAmount(e.getAmount() + charge);
                attacker.getPersistentData().remove(P + "kinetic");
            }
        }
        if (!wearing(w)) return;
        // The levels are recomputed here rather than read from the cache, so they are current on
        // every hit.
        Map<String, Integer> lv = worn(w);
        if (lv.isEmpty()) return;
        float amount = reduce(w, lv, e.getSource(), e.getAmount(), true);
        if (amount <= 0) e.setCanceled(true); // the hit never lands: no hurt, no knockback
        else e.setAmount(amount);
    }

    /** The shared reduction the hit passes through - dodge, phase, energy shield, every flat and
     *  conditional cut, and kinetic storage - returning what actually damages the wearer.
     *  {@code chance} enables the chance rolls (dodge, phase). */
    public static float reduce(LivingEntity w, Map<String, Integer> lv, DamageSource src, float amount, boolean chance) {
        long now = w.level().getGameTime();
        // Stamped on every pass, including dodged or fully soaked hits, so any hit restarts the
        // shield_regen wait.
        w.getPersistentData().putLong(P + "hurt", now);
        // Damage with no source entity, such as falling or drowning, is never avoidable, so dodge
        // and energy shield ignore it.
        boolean avoidable = !src.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && src.getEntity() != null;
        // Static Dodge: chance to negate avoidable damage.
        Integer d;
        // A dodge returns before everything below, so no shield charge is spent, no kinetic charge
        // is stored and flame aura does not trigger.
        if (chance && avoidable && (d = lv.get("static_dodge")) != null && w.getRandom().nextFloat() < dodge(d)) {
            if (w.level() instanceof ServerLevel sl)
                sl.sendParticles(ParticleTypes.ELECTRIC_SPARK, w.getX(), w.getY() + 1, w.getZ(), 16, 0.4, 0.6, 0.4, 0.2);
            w.level().playSound(null, w.blockPosition(), SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.15f, 2.0f);
            return 0f;
        }
        // Phase Shift: chance to teleport away from a melee hit, with a short cooldown.
        Integer ph;
        // ToolState.ready is only reached after the roll succeeds; if phaseAway finds no spot, the
        // hit goes on through the remaining reductions.
        if (chance && melee(src) && (ph = lv.get("phase_shift")) != null
                && w.getRandom().nextFloat() < phase(ph) && ToolState.ready(w, "phase_shift", 100) && phaseAway(w))
            return 0f;
        // Energy Shield: soaks part of an avoidable hit, then recharges.
        Integer sh;
        // Needs no roll. The recharge clock restarts on use, e.g. L3 soaks up to 6 damage once per
        // 14 s.
        if ((sh = lv.get("energy_shield")) != null && avoidable
                && now - Compat.getLong(w.getPersistentData(), P + "shield") >= energyRecharge(sh) * 20L) {
            float soaked = Math.min(amount, energyShield(sh));
            amount -= soaked;
            w.getPersistentData().putLong(P + "shield", now);
            w.level().playSound(null, w.blockPosition(), SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 0.4f, 1.8f);
            if (amount <= 0) return 0f;
        }
        // The cuts multiply rather than add: 10% stoneskin and 25% bulwark leave 0.9 * 0.75 =
        // 0.675 of the hit, not 0.65.
        float k = 1;
        if (src.is(DamageTypes.WITHER) && lv.containsKey("wither_immunity")) return 0f;
        // Stoneskin only cuts damage that armor applies to.
        if ((sh = lv.get("stoneskin")) != null && !src.is(DamageTypeTags.BYPASSES_ARMOR))
            k *= 1 - stoneskin(sh);
        if ((sh = lv.get("undead_ward")) != null && src.getEntity() instanceof LivingEntity atk
                && Compat.isType(atk, EntityTypeTags.UNDEAD))
            k *= 1 - undeadWard(sh);
        if ((sh = lv.get("spirit_ward")) != null
                && (src.is(DamageTypeTags.WITCH_RESISTANT_TO) || src.is(DamageTypes.WITHER)))
            k *= 1 - spiritWard(sh);
        // Armor Bulwark: only while sneaking.
        if ((sh = lv.get("armor_bulwark")) != null && w.isShiftKeyDown()) k *= 1 - bulwark(sh);
        // Last stand: only under half health.
        if ((sh = lv.get("unyielding")) != null && w.getHealth() < w.getMaxHealth() / 2)
            k *= 1 - unyielding(sh);
        // Moonlit: at night under open sky.
        if ((sh = lv.get("moonlit")) != null && Compat.isNight(w.level()) && w.level().canSeeSky(w.blockPosition()))
            k *= 1 - moonlit(sh);
        if ((sh = lv.get("grounding")) != null && src.is(DamageTypeTags.IS_LIGHTNING))
            k *= 1 - grounding(sh);
        if (src.is(DamageTypeTags.IS_FALL)) {
            if ((sh = lv.get("light_step")) != null) k *= 1 - lightStep(sh);
            // Carried feather falling, unless the boots have it themselves.
            int ff = onSlot(w, EquipmentSlot.FEET, "feather_falling") > 0 ? 0 : carryOver(w, "feather_falling");
            // Carried feather falling cuts 12% per level, capped at 80% from L7.
            if (ff > 0) k *= 1 - Math.min(0.8f, 0.12f * ff);
        }
        // Factors past 100% make k negative (light_step L30 gives 1 - 1.2), so it is floored at 0
        // rather than healing.
        amount *= Math.max(0f, k);

        // Kinetic Armor stores a share of the final damage taken, up to its cap.
        Integer kr;
        // Stores a share of the damage after all cuts, e.g. L4 keeps 20% of a 10-damage hit = 2,
        // up to a cap of 10.
        if ((kr = lv.get("kinetic_armor")) != null && amount > 0)
            w.getPersistentData().putFloat(P + "kinetic", Math.min(kineticMax(kr),
                    Compat.getFloat(w.getPersistentData(), P + "kinetic") + amount * kinetic(kr)));

        // Flame Aura: a melee attacker is set on fire.
        Integer fl;
        // Triggers even when the cuts bring the damage to 0, but not after a dodge, phase or full
        // shield soak.
        if ((fl = lv.get("flame_aura")) != null && melee(src) && src.getEntity() instanceof LivingEntity atk2)
            atk2.igniteForSeconds(flameSeconds(fl));
        return amount;
    }

    /** Phase Shift's getaway: up to 16 tries at a random nearby teleport. */
    private static boolean phaseAway(LivingEntity w) {
        for (int i = 0; i < 16; i++) {
            double x = w.getX() + (w.getRandom().nextDouble() - 0.5) * 12;
            // Up to 2 blocks down or up, never below the level's minimum height; x and z vary by
            // up to 6 blocks.
            double y = Math.max(Compat.minY(w.level()), w.getY() + w.getRandom().nextInt(5) - 2);
            double z = w.getZ() + (w.getRandom().nextDouble() - 0.5) * 12;
            // Taken before the teleport, so the sound plays where the wearer left.
            Vec3 from = w.position();
            if (w.randomTeleport(x, y, z, true)) {
                w.level().playSound(null, from.x, from.y, from.z, SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.PLAYERS, 0.8f, 1.2f);
                return true;
            }
        }
        return false;
    }

    /** Damage taken by the wearer becomes armor XP. */
    private static void damaged(LivingDamageEvent.Post e) {
        LivingEntity w = e.getEntity();
        // XP comes from the original damage, before the wearer's cuts lower it.
        if (w.level().isClientSide() || e.getOriginalDamage() <= 0) return;
        // armor-bypassing damage gives no armor XP
        if (e.getSource().is(DamageTypeTags.BYPASSES_ARMOR)) return;
        if (!wearing(w)) return;
        absorbXp(w, e.getOriginalDamage());
    }

    /** Bank {@code damage} worth of armor experience on every worn piece, return what it added. */
    public static int absorbXp(LivingEntity w, float damage) {
        // Rounded, with at least 1: 0.4 damage gives 1 XP and 7.6 gives 8.
        int xp = Math.max(1, Math.round(damage));
        for (ItemStack st : ArmorEffects.pieces(w))
            Leveling.addXp(st, w, xp);
        return xp;
    }

    /** Second Life: a death is canceled when the effect is off cooldown. */
    private static void death(LivingDeathEvent e) {
        LivingEntity w = e.getEntity();
        if (w.level().isClientSide() || !wearing(w)) return;
        int l = level(w, "second_life");
        if (l > 0 && secondLife(w, l)) e.setCanceled(true);
    }

    /** Revives the wearer totem-style if the cooldown has passed; returns whether it did. */
    static boolean secondLife(LivingEntity w, int l) {
        long now = w.level().getGameTime();
        // The stored value is the next ready time, not the last use; with no key stored it reads
        // as ready.
        long ready = Compat.getLong(w.getPersistentData(), P + "second_life");
        if (ready > now) return false;
        // Cooldown in ticks, e.g. L3 gives 16 minutes = 19200 ticks.
        w.getPersistentData().putLong(P + "second_life", now + secondLifeMinutes(l) * 1200L);
        // Never above max health.
        w.setHealth(Math.min(w.getMaxHealth(), secondLifeHealth(l)));
        w.getActiveEffects().stream().filter(x -> x.getEffect().value().getCategory() == MobEffectCategory.HARMFUL)
                .map(MobEffectInstance::getEffect).toList().forEach(w::removeEffect);
        // Regeneration II for 5 s and fire resistance for 10 s.
        w.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 100, 1));
        w.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0));
        w.level().playSound(null, w.blockPosition(), SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 0.8f, 1.2f);
        if (w.level() instanceof ServerLevel sl)
            sl.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, w.getX(), w.getY() + 1, w.getZ(),
                    40, 0.5, 0.8, 0.5, 0.4);
        if (w instanceof Player p)
            Compat.msg(p, Component.translatable("pftools.armor.second_life", secondLifeMinutes(l)).withStyle(ChatFormatting.LIGHT_PURPLE), true);
        return true;
    }

    /** Blocks harmful effects at application when the worn set wards against them. */
    private static void applicable(MobEffectEvent.Applicable e) {
        LivingEntity w = e.getEntity();
        if (w.level().isClientSide() || !wearing(w)) return;
        var effect = e.getEffectInstance().getEffect();
        if (effect.value().getCategory() != MobEffectCategory.HARMFUL) return;
        // Immunities always block; curse ward rolls once per application.
        if (blocked(w, effect, true)) e.setResult(MobEffectEvent.Applicable.Result.DO_NOT_APPLY);
    }

    /** Whether the worn set blocks {@code effect}: immunities always, curse ward only when {@code chance} rolls. */
    static boolean blocked(LivingEntity w, Holder<MobEffect> effect, boolean chance) {
        Map<String, Integer> lv = worn(w);
        if (effect.is(MobEffects.POISON) && lv.containsKey("poison_immunity")
                || effect.is(MobEffects.WITHER) && lv.containsKey("wither_immunity")
                || effect.is(PFTools.RADIATION) && lv.containsKey("radiation_shield")) return true;
        Integer l = lv.get("curse_ward");
        // Without a chance roll only the immunities count.
        return chance && l != null && w.getRandom().nextFloat() < curseWard(l);
    }

    /** Light Step: the wearer doesn't trample farmland. */
    private static void trample(BlockEvent.FarmlandTrampleEvent e) {
        if (e.getEntity() instanceof LivingEntity w && !w.level().isClientSide()
                && wearing(w) && level(w, "light_step") > 0)
            e.setCanceled(true);
    }

// ===== Worn levels =====================================================================

    /** The worn set, each upgrade at its best level across the worn pieces. */
    public static Map<String, Integer> worn(LivingEntity e) {
        // Insertion order follows slot order, head to feet.
        Map<String, Integer> out = new LinkedHashMap<>();
        for (ItemStack st : pieces(e))
            for (Effects.Active a : Effects.active(st)) out.merge(a.effect().id(), a.level(), Math::max);
        // Flight needs the full chaotic set.
        if (out.containsKey("flight") && !fullChaotic(e)) out.remove("flight");
        return out;
    }

    /** The worn level of one upgrade, 0 if absent. */
    public static int level(LivingEntity e, String id) {
        // Recomputes the worn set on every call.
        return worn(e).getOrDefault(id, 0);
    }

    /** True when all four slots hold unbroken armor plated only with chaotic draconium. */
    static boolean fullChaotic(LivingEntity e) {
        for (EquipmentSlot s : SLOTS) {
            ItemStack st = e.getItemBySlot(s);
            // A piece with no plates fails the check as well.
            if (!(st.getItem() instanceof ArmorPiece) || ToolItem.broken(st)
                    || ArmorPiece.plates(st).isEmpty()
                    || !ArmorPiece.plates(st).stream().allMatch("chaotic_draconium"::equals)) return false;
        }
        return true;
    }

    /**
     * Unlike pieces(), broken armor counts here, so overflow and the event gates stay active while
     * only broken pieces are worn.
     */
    private static boolean wearing(LivingEntity e) {
        for (EquipmentSlot s : SLOTS) if (e.getItemBySlot(s).getItem() instanceof ArmorPiece) return true;
        return false;
    }
    static void init() {} // loads the class, which registers the effect hooks
}
