// Stand-in of net.minecraft.world.entity.player.Player.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.server.permissions.PermissionLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final FoodData foodData = new FoodData();
    private final LevelBasedPermissionSet permissions = LevelBasedPermissionSet.forLevel(PermissionLevel.byId(0));
    public AbstractContainerMenu containerMenu;
    public int totalExperience;
    private int attackStrengthTicker;
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        setUUID(gameProfile.id());
        this.gameProfile = gameProfile;
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(1);
    }
    @Override public void tick() {
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Pre(this));
        super.tick();
        attackStrengthTicker++;
        cooldowns.tick();
        setPose(isShiftKeyDown() ? Pose.CROUCHING : Pose.STANDING);
        if (level() instanceof ServerLevel sl) {
            inventory.tick(sl);
            if (isAlive() && !isSpectator()) for (Entity e : sl.getEntities(this, getBoundingBox().inflate(1, 0.5, 1), Entity::isAlive)) e.playerTouch(this);
        }
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.tick.PlayerTickEvent.Post(this));
    }
    @Override public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Unlike Minecraft, damage from sources that scale with difficulty is not scaled here, so
        // a hit counts the same on Easy as on Hard.
        return (!abilities.invulnerable || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) && super.hurtServer(level, source, amount);
    }
    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }
    @Override protected void dropEquipment(ServerLevel level, java.util.List<ItemEntity> drops) {
        // Drops every slot whatever the keepInventory rule says and keeps Curse of Vanishing
        // items, unlike Minecraft, and each item appears at one point with no scatter.
        for (int i = 0; i < inventory.getContainerSize(); i++)
            if (!inventory.getItem(i).isEmpty()) drops.add(new ItemEntity(level, getX(), getEyeY() - 0.3, getZ(), inventory.removeItemNoUpdate(i)));
    }
    public Abilities getAbilities() { return abilities; }
    public ItemCooldowns getCooldowns() { return cooldowns; }
    public FoodData getFoodData() { return foodData; }
    public LevelBasedPermissionSet permissions() { return permissions; }
    public void sendSystemMessage(Component message) {}
    public void sendOverlayMessage(Component message) {}
    public void giveExperiencePoints(int points) {
        var e = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerXpEvent.XpChange(this, points));
        // Only totalExperience changes here; Minecraft also moves the level and progress bar and
        // adds the points to the score.
        if (!e.isCanceled()) totalExperience = Math.max(0, totalExperience + e.getAmount());
    }
    @Override public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions d = super.getDimensions(pose);
        return pose == Pose.CROUCHING ? new EntityDimensions(d.width(), 1.5F, 1.27F) : d;
    }
    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelectedSlot();
            case OFFHAND -> Inventory.SLOT_OFFHAND;
            default -> Inventory.INVENTORY_SIZE + slot.getIndex();
        };
    }
    @Override public ItemStack getItemBySlot(EquipmentSlot slot) { return inventory.getItem(inventorySlot(slot)); }
    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) { inventory.setItem(inventorySlot(slot), stack); }
    public float getCurrentItemAttackStrengthDelay() { return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED)); }
    public float getAttackStrengthScale(float adjustTicks) {
        return Math.max(0, Math.min(1, (attackStrengthTicker + adjustTicks) / getCurrentItemAttackStrengthDelay()));
    }
    public void resetAttackStrengthTicker() { attackStrengthTicker = 0; }
    public void attack(Entity target) {
        if (!(level() instanceof ServerLevel sl) || net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(
                new net.neoforged.neoforge.event.entity.player.AttackEntityEvent(this)).isCanceled()) return;
        ItemStack weapon = getMainHandItem();
        DamageSource source = damageSources().playerAttack(this);
        float base = (float) getAttributeValue(Attributes.ATTACK_DAMAGE), scale = getAttackStrengthScale(0.5F);
        float bonus = (net.minecraft.world.item.enchantment.EnchantmentHelper.modifyDamage(sl, weapon, target, source, base) - base) * scale;
        base *= 0.2F + scale * scale * 0.8F;
        resetAttackStrengthTicker();
        // Unlike Minecraft, sprinting does not rule out a critical hit here, and the hit that
        // follows gives no knockback, sweep or sprint bonus.
        boolean critical = scale > 0.9F && fallDistance > 0 && !onGround() && !onClimbable() && !isInWater() && !isPassenger()
                && !hasEffect(net.minecraft.world.effect.MobEffects.BLINDNESS) && target instanceof LivingEntity;
        if (net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.CriticalHitEvent(this, critical)).isCriticalHit()) base *= 1.5F;
        if (!target.hurtServer(sl, source, base + bonus) || !(target instanceof LivingEntity living)) return;
        if (!weapon.isEmpty()) weapon.getItem().postHurtEnemy(weapon, living, this);
        net.minecraft.world.item.enchantment.EnchantmentHelper.doPostAttackEffectsWithItemSource(sl, target, source, weapon);
    }
    public boolean hasCorrectToolForDrops(net.minecraft.world.level.block.state.BlockState state) {
        return !state.requiresCorrectToolForDrops() || getMainHandItem().isCorrectToolForDrops(state);
    }
    /** The mining speed on state: the held item's, with Efficiency and Haste, as BreakSpeed listeners set it (-1 when they cancel). */
    public float getDestroySpeed(net.minecraft.world.level.block.state.BlockState state, net.minecraft.core.BlockPos pos) {
        ItemStack tool = getMainHandItem();
        float speed = tool.getDestroySpeed(state);
        int efficiency = level().registryAccess().lookupOrThrow(net.minecraft.core.registries.Registries.ENCHANTMENT).get(net.minecraft.world.item.enchantment.Enchantments.EFFICIENCY)
                .map(h -> net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(h, tool)).orElse(0);
        if (speed > 1 && efficiency > 0) speed += efficiency * efficiency + 1;
        // Unlike Minecraft, mining fatigue, being underwater and being off the ground never slow
        // mining here, and Conduit Power does not count as Haste.
        if (hasEffect(net.minecraft.world.effect.MobEffects.HASTE)) speed *= 1 + 0.2F * (getEffect(net.minecraft.world.effect.MobEffects.HASTE).getAmplifier() + 1);
        var e = net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.BreakSpeed(
                this, state, speed, pos));
        return e.isCanceled() ? -1 : e.getNewSpeed();
    }
    public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        if (includeThrower) item.setThrower(this);
        item.setDeltaMovement(getLookAngle().scale(0.3));
        if (!level().isClientSide()) level().addFreshEntity(item);
        return item;
    }
}
