// Stand-in of net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.MobEffectEvent;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, List<Map.Entry<Holder<Attribute>, net.minecraft.resources.Identifier>>> equipmentModifiers = new EnumMap<>(EquipmentSlot.class);
    private float health, absorption, yHeadRot, lastHurt;
    public boolean swinging;
    public InteractionHand swingingArm;
    public int swingTime, deathTime;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand;
    private int useItemRemaining, useDuration;
    private boolean dead;
    private Player lastHurtByPlayer;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }
    @Override public LivingEntity asLivingEntity() { return this; }
    @Override public void tick() {
        super.tick();
        detectEquipmentUpdates();
        if (level() instanceof ServerLevel sl)
            for (MobEffectInstance e : new ArrayList<>(effects.values())) if (!e.tick(sl, this) && effects.get(e.getEffect()) == e) removeEffect(e.getEffect());
        if (isUsingItem()) {
            useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
            // When the count runs out, the use just stops here; Minecraft calls finishUsingItem
            // first, so food is eaten or a potion drunk.
            if (--useItemRemaining <= 0 && !useItem.getItem().useOnRelease(useItem)) stopUsingItem();
        }
        if (swinging && ++swingTime >= 6) { swinging = false; swingTime = 0; }
        if (isDeadOrDying() && ++deathTime >= 20) discard();
    }
    /** What is held and worn lends its attribute modifiers: a changed slot takes back the old stack's and adds the new one's. */
    public void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = getItemBySlot(slot);
            if (ItemStack.matches(lastEquipment.getOrDefault(slot, ItemStack.EMPTY), now)) continue;
            for (var m : equipmentModifiers.getOrDefault(slot, List.of())) getAttribute(m.getKey()).removeModifier(m.getValue());
            List<Map.Entry<Holder<Attribute>, net.minecraft.resources.Identifier>> added = new ArrayList<>();
            now.forEachModifier(slot, (a, m) -> { getAttribute(a).addOrUpdateTransientModifier(m); added.add(Map.entry(a, m.id())); });
            equipmentModifiers.put(slot, added);
            lastEquipment.put(slot, now.copy());
        }
    }
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0, Math.min(getMaxHealth(), health)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }
    @Override public boolean isPickable() { return !isRemoved(); }
    public float getAbsorptionAmount() { return absorption; }
    public void setAbsorptionAmount(float amount) { absorption = Math.max(0, amount); }
    public float getYHeadRot() { return yHeadRot; }
    public void setYHeadRot(float rot) { yHeadRot = rot; }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying()) return false;
        float original = amount;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled() || (amount = incoming.getAmount()) <= 0) return false;
        Entity from = source.getDirectEntity() != null ? source.getDirectEntity() : source.getEntity();
        // No damage type gets past a raised shield here; Minecraft lets types tagged to bypass
        // shields through.
        if (from != null && isBlocking() && getLookAngle().dot(from.position().subtract(position())) > 0) {
            LivingShieldBlockEvent block = NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(this, source, amount, true));
            if (!block.isCanceled() && block.getBlocked()) {
                useItem.hurtAndBreak(1, this, getUsedItemHand());
                return false;
            }
        }
        boolean fresh = invulnerableTime <= 10;
        if (!fresh) {
            if (amount <= lastHurt) return false;
            float more = amount - lastHurt;
            lastHurt = amount;
            amount = more;
        } else { invulnerableTime = 20; lastHurt = amount; }
        if (!source.is(DamageTypeTags.BYPASSES_ARMOR)) {
            for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD})
                if (getItemBySlot(slot).isDamageableItem()) getItemBySlot(slot).hurtAndBreak(Math.max(1, (int) (amount / 4)), this, slot);
            double armor = getAttributeValue(Attributes.ARMOR), tough = getAttributeValue(Attributes.ARMOR_TOUGHNESS);
            amount *= 1 - (float) Math.max(armor / 5, Math.min(20, armor - 4 * amount / (tough + 8))) / 25;
        }
        // Only armor reduces damage here; Minecraft also applies the resistance effect and
        // protection enchantments before absorption.
        float dealt = Math.max(0, NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount)).getNewDamage());
        float absorbed = Math.min(absorption, dealt);
        absorption -= absorbed;
        setHealth(health - (dealt - absorbed));
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, original, dealt, dealt - absorbed));
        // The player who last hurt is kept for good here; Minecraft forgets them after 100 ticks,
        // so a late death gives no experience.
        if (source.getEntity() instanceof Player p) lastHurtByPlayer = p;
        if (fresh && from != null) knockback(0.4, from.getX() - getX(), from.getZ() - getZ());
        if (isDeadOrDying()) die(source);
        return true;
    }
    public boolean isBlocking() { return isUsingItem() && useItem.has(DataComponents.BLOCKS_ATTACKS); }
    public void die(DamageSource source) {
        if (dead || NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!(level() instanceof ServerLevel sl)) return;
        List<ItemEntity> drops = new ArrayList<>();
        net.minecraft.resources.Identifier id = getType().key().identifier();
        for (ItemStack loot : LootTable.get(net.minecraft.resources.Identifier.fromNamespaceAndPath(id.getNamespace(), "entities/" + id.getPath())).getRandomItems(new LootContext(sl, Map.of())))
            drops.add(new ItemEntity(sl, getX(), getY(), getZ(), loot));
        dropEquipment(sl, drops);
        if (!NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops)).isCanceled())
            for (ItemEntity drop : drops) { drop.setDefaultPickUpDelay(); sl.addFreshEntity(drop); }
        int xp = lastHurtByPlayer == null ? 0 : getBaseExperienceReward(sl);
        if (xp > 0) {
            LivingExperienceDropEvent e = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, xp));
            // One orb carries all the experience here; Minecraft splits it across several orbs.
            if (!e.isCanceled() && e.getDroppedExperience() > 0) sl.addFreshEntity(new ExperienceOrb(sl, getX(), getY(), getZ(), e.getDroppedExperience()));
        }
    }
    protected void dropEquipment(ServerLevel level, List<ItemEntity> drops) {}
    protected int getBaseExperienceReward(ServerLevel level) { return 0; }
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.computeIfAbsent(attribute, AttributeInstance::new); }
    public double getAttributeValue(Holder<Attribute> attribute) { return getAttribute(attribute).getValue(); }
    public int getArmorValue() { return (int) Math.floor(getAttributeValue(Attributes.ARMOR)); }
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        if (NeoForge.EVENT_BUS.post(new MobEffectEvent.Applicable(this, effect)).getResult() == MobEffectEvent.Applicable.Result.DO_NOT_APPLY) return false;
        MobEffectInstance old = effects.get(effect.getEffect());
        // A weaker or shorter effect is rejected outright here; Minecraft keeps a longer, weaker
        // one hidden under the stronger and returns to it when that ends.
        if (old != null && (old.getAmplifier() > effect.getAmplifier() || old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration())) return false;
        if (old != null) effectModifiers(old, false);
        effects.put(effect.getEffect(), effect);
        effectModifiers(effect, true);
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return effects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return effects.get(effect); }
    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance e = effects.remove(effect);
        if (e != null) effectModifiers(e, false);
        return e != null;
    }
    public boolean removeAllEffects() { boolean any = !effects.isEmpty(); new ArrayList<>(effects.keySet()).forEach(this::removeEffect); return any; }
    private void effectModifiers(MobEffectInstance e, boolean add) {
        e.getEffect().value().createModifiers(e.getAmplifier(), (a, m) -> { if (add) getAttribute(a).addOrUpdateTransientModifier(m); else getAttribute(a).removeModifier(m.id()); });
    }
    public Collection<MobEffectInstance> getActiveEffects() { return effects.values(); }
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    private static EquipmentSlot slot(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND; }
    public ItemStack getItemInHand(InteractionHand hand) { return getItemBySlot(slot(hand)); }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { setItemSlot(slot(hand), stack); }
    public void swing(InteractionHand hand, boolean updateSelf) { swinging = true; swingingArm = hand; swingTime = 0; }
    /**
     * No use-start event is posted here, unlike NeoForge, where a listener can change the duration
     * or cancel the use.
     */
    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || isUsingItem()) return;
        useItem = stack; usedHand = hand;
        useDuration = useItemRemaining = stack.getItem().getUseDuration(stack, this);
    }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }
    public int getTicksUsingItem() { return isUsingItem() ? useDuration - useItemRemaining : 0; }
    public void releaseUsingItem() { if (isUsingItem()) useItem.releaseUsing(level(), this, useItemRemaining); stopUsingItem(); }
    public void stopUsingItem() { useItem = ItemStack.EMPTY; useItemRemaining = 0; }
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent e = NeoForge.EVENT_BUS.post(new LivingKnockBackEvent(this, (float) strength, x, z));
        if (e.isCanceled()) return;
        strength = e.getStrength() * (1 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE));
        x = e.getRatioX(); z = e.getRatioZ();
        if (strength <= 0) return;
        hurtMarked = true;
        Vec3 m = getDeltaMovement(), d = new Vec3(x, 0, z).normalize().scale(strength);
        setDeltaMovement(m.x / 2 - d.x, onGround() ? Math.min(0.4, m.y / 2 + strength) : m.y, m.z / 2 - d.z);
    }
    public boolean randomTeleport(double x, double y, double z, boolean showParticles) {
        BlockPos p = BlockPos.containing(x, y, z);
        while (p.getY() > level().getMinY() && level().getBlockState(p.below()).isAir()) p = p.below();
        // Only the block at the feet and the one below are checked here; Minecraft also needs the
        // whole bounding box free of collisions and liquid.
        if (!level().getBlockState(p).isAir() || level().getBlockState(p.below()).isAir()) return false;
        teleportTo(x, p.getY(), z);
        return true;
    }
}
