package dev.zalvadex.tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.Tags;

/**
 * Tool state helpers.
 *
 * <ul>
 *   <li>Item data — values via {@link #getInt}
 *       and friends (all on {@link PFTools#EFFECT_STATE}).</li>
 *   <li>Server runtime — attack charge, cooldowns, effect maps and the
 *       {@link #glow timed glow pool}. Cleared per player on logout.</li>
 * </ul>
 */
public final class ToolState {

    private ToolState() {
    }

    // === Item data =========================================================

    public static int getInt(ItemStack stack, String key) {
        CustomData data = stack.get(PFTools.EFFECT_STATE.get());
        // A stack without the component reads as 0, the same value setInt leaves behind when it
        // removes a key.
        return data == null ? 0 : Compat.getInt(tagCopy(data), key);
    }

    public static long getLong(ItemStack stack, String key) {
        CustomData data = stack.get(PFTools.EFFECT_STATE.get());
        return data == null ? 0L : Compat.getLong(tagCopy(data), key);
    }

    public static String getString(ItemStack stack, String key) {
        CustomData data = stack.get(PFTools.EFFECT_STATE.get());
        return data == null ? "" : Compat.getString(tagCopy(data), key);
    }

    /** Copy of the NBT held by {@code data}, for reading. */
    private static CompoundTag tagCopy(CustomData data) {
        // copyTag hands back a copy, so edits to the result never reach the stack; write through
        // setInt or update instead.
        return data.copyTag();
    }

    public static UUID getUuid(ItemStack stack, String key) {
        CustomData data = stack.get(PFTools.EFFECT_STATE.get());
        // Null when the component is missing or the key holds no UUID. Each check copies the tag
        // again.
        return data == null || !Compat.hasUUID(tagCopy(data), key) ? null : Compat.getUUID(tagCopy(data), key);
    }

    /**
     * Set a value; {@code 0} clears the key rather than storing a zero. No-op
     * when the value is unchanged.
     */
    public static void setInt(ItemStack stack, String key, int value) {
        // Because a missing component reads as 0, setting 0 on a bare stack writes nothing and
        // adds no empty component.
        if (getInt(stack, key) == value) return;
        CustomData.update(PFTools.EFFECT_STATE.get(), stack, tag -> {
            // Removing instead of storing 0 keeps "absent" and "zero" indistinguishable to getInt.
            if (value == 0) tag.remove(key);
            else tag.putInt(key, value);
        });
    }

    /** Batch-edit the raw NBT in one write. */
    public static void update(ItemStack stack, Consumer<CompoundTag> action) {
        // The consumer edits the tag and the result is stored back as the component in a single
        // write.
        CustomData.update(PFTools.EFFECT_STATE.get(), stack, action);
    }

    // === Charged attacks ===================================================

    /** Last game-tick a player attacked at full charge. */
    private static final Map<UUID, Long> CHARGED = new ConcurrentHashMap<>();

    /** Record whether this swing was at full charge (server side only). */
    static void attack(Player player) {
        // CHARGED only ever holds server ticks, so client calls are ignored.
        if (player.level().isClientSide()) return;
        // A weaker swing removes the entry, so it cancels an earlier full-charge record.
        if (player.getAttackStrengthScale(0.5f) >= 0.9f) {
            CHARGED.put(player.getUUID(), player.level().getGameTime());
        } else {
            CHARGED.remove(player.getUUID());
        }
    }

    /** Did this player attack at full charge in the current swing? */
    public static boolean charged(Player player) {
        // An entry from any earlier tick counts as not charged, so old entries expire without
        // being removed.
        Long time = CHARGED.get(player.getUUID());
        // The same game-tick only.
        return time != null && time == player.level().getGameTime();
    }

    /** Declare (or revoke) "charged" state directly, bypassing {@link #attack}. */
    static void forceCharged(Player player, boolean charged) {
        // Stamps the current tick, so a forced true also lasts only this tick.
        if (charged) CHARGED.put(player.getUUID(), player.level().getGameTime());
        else CHARGED.remove(player.getUUID());
    }

    // === Effect cooldowns ==================================================

    private static final Map<java.util.UUID, Map<String, Long>> COOLDOWNS = new ConcurrentHashMap<>();

    /** Remaining cooldown ticks for {@code effectId} on {@code user}; {@code 0} when ready. */
    public static long remaining(LivingEntity user, String effectId) {
        Map<String, Long> m = COOLDOWNS.get(user.getUUID());
        Long until = m == null ? null : m.get(effectId);
        // Stores the expiry tick, not a duration. With expiry 1200 and game time 1150 this gives
        // 50, and never goes below 0.
        return until == null ? 0L : Math.max(0L, until - user.level().getGameTime());
    }

    public static boolean ready(LivingEntity user, String effectId, int ticks) {
        // Checks and starts the cooldown in one call. It returns true only when it has just
        // started one. With ticks = 0 the expiry equals now, so the effect is ready again at once.
        if (remaining(user, effectId) > 0L) return false;
        COOLDOWNS.computeIfAbsent(user.getUUID(), k -> new HashMap<>())
                .put(effectId, user.level().getGameTime() + ticks);
        return true;
    }

    /** {@link #ready} that tells the player how long they still have to wait. */
    public static boolean readyOrTell(LivingEntity user, String effectId, int ticks) {
        long left = remaining(user, effectId);
        if (left > 0L) {
            if (user instanceof Player p) {
                // 20 ticks per second, so 50 ticks left shows as "2.5". Non-player users are
                // refused without any message.
                Compat.msg(p, Component.translatable("pftools.cooldown",
                        Effects.get(effectId).name(),
                        String.format(Locale.ROOT, "%.1f", left / 20.0)).withStyle(ChatFormatting.GRAY), true);
            }
            return false;
        }
        return ready(user, effectId, ticks);
    }

    /** Clear every cooldown of {@code user} at once. */
    static void resetCooldowns(LivingEntity user) {
        COOLDOWNS.remove(user.getUUID());
    }

    // === Runtime state =====================================================

    /** Per-player kinetic state. */
    static final Map<java.util.UUID, float[]> KINETIC = new ConcurrentHashMap<>();
    /** Per-player resonance state. */
    static final Map<java.util.UUID, long[]> RESONANCE = new ConcurrentHashMap<>();
    /**
     * Marks glow entities so that staleGlow can spot ones that outlive the in-memory GLOWS map.
     */
    private static final String GLOW_TAG = "pftools_glow";

    /** Wipe every runtime map for a logged-out player. */
    static void logout(java.util.UUID id) {
        // GLOWS is keyed by entity, not player, so it is left alone here.
        CHARGED.remove(id);
        COOLDOWNS.remove(id);
        KINETIC.remove(id);
        RESONANCE.remove(id);
    }

    static net.minecraft.world.damagesource.DamageSource source(
            net.minecraft.server.level.ServerLevel level,
            net.minecraft.resources.ResourceKey<net.minecraft.world.damagesource.DamageType> type,
            net.minecraft.world.entity.Entity user) {
        // Throws if the damage type is not in the level's registry.
        return new net.minecraft.world.damagesource.DamageSource(
                level.registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.DAMAGE_TYPE)
                        .getOrThrow(type), user);
    }

    /** A living, non-player, non-armor-stand entity worth hitting. Entities
     * owned by the user are excluded. */
    static boolean foe(LivingEntity user, LivingEntity e) {
        if (e == user || !e.isAlive()) return false;
        if (e instanceof Player || e instanceof ArmorStand) return false;
        // An ownable entity is a foe unless its owner id equals the user's. A null owner id never
        // equals the user's UUID, so it counts as a foe.
        return !(e instanceof OwnableEntity o)
                || user == null || !user.getUUID().equals(Compat.ownerId(o));
    }

    /** A foe that is hostile or a mob currently targeting {@code user}. */
    static boolean enemy(LivingEntity user, LivingEntity e) {
        return foe(user, e) && (e instanceof net.minecraft.world.entity.monster.Enemy
                || user != null && e instanceof net.minecraft.world.entity.Mob m && m.getTarget() == user);
    }

    /** Boss by tag or by raw toughness. */
    static boolean boss(LivingEntity e) {
        // Any entity with max health of 150 or more counts, with or without the tag.
        return Compat.isType(e, Tags.EntityTypes.BOSSES) || e.getMaxHealth() >= 150f;
    }

    // === Timed glows =======================================================

    /** Expiry game-tick per live glow entity. */
    private static final Map<net.minecraft.world.entity.Entity, Long> GLOWS = new ConcurrentHashMap<>();

    /** Cap on live glows. */
    static final int MAX_GLOWS = 512;

    /**
     * Spawn a timed glow: a glowing {@code block_display} of {@code state}
     * at {@code pos}.
     */
    static boolean glow(net.minecraft.server.level.ServerLevel level, BlockPos pos,
            net.minecraft.world.level.block.state.BlockState state, int ticks, int color) {
        // At the cap the new glow is refused rather than evicting an old one.
        if (GLOWS.size() >= MAX_GLOWS) return false;
        var tag = new net.minecraft.nbt.CompoundTag();
        // The "id" entry is what selects the entity type when the tag is loaded.
        tag.putString("id", "minecraft:block_display");
        tag.put("block_state", net.minecraft.nbt.NbtUtils.writeBlockState(state));
        tag.putBoolean("Glowing", true);
        tag.putInt("glow_color_override", color);
        var tags = new net.minecraft.nbt.ListTag();
        tags.add(net.minecraft.nbt.StringTag.valueOf(GLOW_TAG));
        tag.put("Tags", tags);

        var e = net.minecraft.world.entity.EntityType.loadEntityRecursive(tag, level,
                EntitySpawnReason.COMMAND, en -> {
                    // Integer coordinates put the display's origin on the corner of the block at
                    // pos.
                    en.snapTo(pos.getX(), pos.getY(), pos.getZ(), 0f, 0f);
                    return en;
                });
        // Nothing is tracked if the tag failed to load.
        if (e == null) return false;
        // The expiry is now + ticks, and the entity is registered before it is added to the level.
        GLOWS.put(e, level.getGameTime() + ticks);
        level.addFreshEntity(e);
        return true;
    }

    static int glowCount() {
        return GLOWS.size();
    }

    /** Discard glows whose time is up or that are already removed. */
    static void tickGlows() {
        java.util.Iterator<Map.Entry<net.minecraft.world.entity.Entity, Long>> it = GLOWS.entrySet().iterator();
        while (it.hasNext()) {
            var en = it.next();
            var e = en.getKey();
            // Uses the entity's own level time. Entries for entities removed elsewhere are dropped
            // here too.
            if (e.isRemoved() || e.level().getGameTime() >= en.getValue()) {
                e.discard();
                it.remove();
            }
        }
    }

    /** A tagged glow entity that is no longer tracked here. */
    static boolean staleGlow(net.minecraft.world.entity.Entity e) {
        return Compat.tags(e).contains(GLOW_TAG) && !GLOWS.containsKey(e);
    }
}
