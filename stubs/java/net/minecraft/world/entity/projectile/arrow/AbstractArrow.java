// Stand-in of net.minecraft.world.entity.projectile.arrow.AbstractArrow.
package net.minecraft.world.entity.projectile.arrow;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0;
    public Pickup pickup = Pickup.DISALLOWED;
    protected int inGroundTime;
    private boolean inGround, critArrow;
    private ItemStack pickupItemStack;
    private ItemStack firedFromWeapon;
    private SoundEvent soundEvent;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) { super(type, level); }
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level, ItemStack pickupItem, ItemStack firedFromWeapon) {
        this(type, level);
        setPos(owner.getX(), owner.getEyeY() - 0.1, owner.getZ());
        setOwner(owner);
        if (owner instanceof Player) pickup = Pickup.ALLOWED;
        pickupItemStack = pickupItem.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
    }
    @Override public void tick() {
        if (!inGround) { super.tick(); return; }
        baseTick();
        // Time in the ground is only counted here; Minecraft removes an arrow once it has lain in
        // the ground for 1200 ticks.
        inGroundTime++;
    }
    @Override protected double getDefaultGravity() { return 0.05; }
    protected abstract ItemStack getDefaultPickupItem();
    protected SoundEvent getDefaultHitGroundSoundEvent() { return null; }
    public void setSoundEvent(SoundEvent soundEvent) { this.soundEvent = soundEvent; }
    public ItemStack getPickupItemStackOrigin() { if (pickupItemStack == null) pickupItemStack = getDefaultPickupItem(); return pickupItemStack; }
    public ItemStack getWeaponItem() { return firedFromWeapon; }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }
    public void setCritArrow(boolean critArrow) { this.critArrow = critArrow; }
    @Override protected void onHitBlock(BlockHitResult hit) {
        inGround = true;
        critArrow = false;
        setPos(hit.getLocation());
        setDeltaMovement(0, 0, 0);
        SoundEvent sound = soundEvent != null ? soundEvent : getDefaultHitGroundSoundEvent();
        if (sound != null) playSound(sound, 1.0F, 1.0F);
    }
    @Override protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity(), owner = getOwner();
        DamageSource source = damageSources().arrow(this, owner == null ? this : owner);
        // Damage is speed times base damage as a plain float here; Minecraft rounds it up to a
        // whole number and adds a random bonus for a critical arrow.
        float damage = (float) (baseDamage * getDeltaMovement().length());
        if (level() instanceof ServerLevel sl && target.hurtServer(sl, source, damage)) {
            if (target instanceof LivingEntity le) { doKnockback(le, source); doPostHurtEffects(le); }
            discard();
        } else setDeltaMovement(getDeltaMovement().scale(-0.1));
    }
    protected void doKnockback(LivingEntity target, DamageSource source) {
        ItemStack weapon = getWeaponItem();
        float strength = weapon != null && level() instanceof ServerLevel sl ? EnchantmentHelper.modifyKnockback(sl, weapon, target, source, 0) : 0;
        if (strength <= 0) return;
        // Knockback resistance is not applied here; Minecraft scales the push by one minus the
        // target's knockback resistance.
        Vec3 d = getDeltaMovement().multiply(1, 0, 1).normalize().scale(strength * 0.6);
        target.push(d.x, 0.1, d.z);
    }
    protected void doPostHurtEffects(LivingEntity target) {}
    @Override public void playerTouch(Player player) {
        if (level().isClientSide() || !inGround && !noPhysics) return;
        if (pickup == Pickup.ALLOWED && player.getInventory().add(getPickupItemStackOrigin().copy())
                || pickup == Pickup.CREATIVE_ONLY && player.getAbilities().instabuild) discard();
    }
    @Override protected void addAdditionalSaveData(ValueOutput out) {
        out.putBoolean("inGround", inGround);
        out.putInt("pickup", pickup.ordinal());
        out.store("item", ItemStack.OPTIONAL_CODEC, getPickupItemStackOrigin());
        if (firedFromWeapon != null) out.store("weapon", ItemStack.OPTIONAL_CODEC, firedFromWeapon);
    }
    @Override protected void readAdditionalSaveData(ValueInput in) {
        inGround = in.getBooleanOr("inGround", false);
        pickup = Pickup.values()[in.getIntOr("pickup", 0)];
        in.read("item", ItemStack.OPTIONAL_CODEC).ifPresent(s -> pickupItemStack = s);
        firedFromWeapon = in.read("weapon", ItemStack.OPTIONAL_CODEC).orElse(null);
    }

    public enum Pickup { DISALLOWED, ALLOWED, CREATIVE_ONLY }
}
