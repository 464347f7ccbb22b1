/*
 * Builds and runs a throwable weapon. Static helpers turn four material names into an item stack
 * whose use count comes from their average durability and whose damage blends their attack values.
 * ShurikenItem handles a throw: it copies one item into a ShurikenEntity, may lock a phantom
 * target and add two ghost copies, sets a cooldown, then consumes the held item. The entity flies,
 * damages what it hits, gains hit XP and wears, then ricochets, pierces or switches to a synced
 * returning state that flies it straight back into the slot it left. A drops handler enlarges the
 * drops of kills whose direct cause is the projectile.
 */
package dev.zalvadex.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown weapon built from four branch materials (uses based on their durability).
 * Throwing sends a projectile; on hit it deals blended material attack damage plus a sharp-trait bonus,
 * may ricochet or pierce, then flies back to its thrower.
 */
public final class Shuriken {
    private Shuriken() {}

    /**
     * Indices into the four-entry branch list. SIDES uses the same order, so SIDES[RIGHT] is
     * "right".
     */
    static final int BRANCHES = 4, TOP = 0, RIGHT = 1, BOTTOM = 2, LEFT = 3;
    static final String[] SIDES = {"top", "right", "bottom", "left"};

    /**
     * Damage type for every projectile hit. onHitEntity looks it up with getOrThrow, so it must be
     * present in the damage type registry.
     */
    public static final ResourceKey<DamageType> DAMAGE = ResourceKey.create(
            Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("pftools", "shuriken"));

    // Parts mix; without a full set of four it's the stack's single material on every side.
    public static List<String> branches(ItemStack stack) {
        // The component defaults to an empty list. Any size other than four, including zero or
        // three, falls back to four copies of the stack's single material.
        List<String> parts = stack.getOrDefault(PFTools.PARTS_COMPONENT.get(), List.of());
        return parts.size() == BRANCHES ? parts : Collections.nCopies(BRANCHES, PartItem.material(stack));
    }

    public static int uses(List<String> branches) {
        // Averages the durability of all branches; the 50 is used only for an empty list. Example:
        // 250, 250, 131 and 59 average 172.5, divided by 5 gives 34.5, which rounds to 35 uses.
        double d = branches.stream().mapToInt(m -> Materials.get(m).durability()).average().orElse(50);
        // The floor of 8 takes over whenever the average durability is below 37.5.
        return Math.max(8, (int) Math.round(d / 5.0));
    }

    public static int uses(String material) { return uses(Collections.nCopies(BRANCHES, material)); }

    public static ItemStack of(String material) { return of(Collections.nCopies(BRANCHES, material)); }

    public static ItemStack of(List<String> branches) { return of(branches, null); }

    /**
     * Expects a non-empty list, since side 0 becomes the primary material. An xp list is kept only
     * when its size matches the branches; otherwise every side starts at 0.
     */
    public static ItemStack of(List<String> branches, List<Integer> xp) {
        ItemStack s = new ItemStack(PFTools.SHURIKEN.get());
        // Primary material = side 0.
        s.set(PFTools.MATERIAL.get(), branches.get(0));
        // List.copyOf stores an unmodifiable copy, so later changes to the caller's list do not
        // reach the stack.
        s.set(PFTools.PARTS_COMPONENT.get(), List.copyOf(branches));
        s.set(PFTools.PARTS_XP.get(),
                xp != null && xp.size() == branches.size()
                        ? List.copyOf(xp) : Collections.nCopies(branches.size(), 0));
        // Max damage is set from the branches at creation. inventoryTick recomputes it whenever
        // the material stats version changes.
        s.set(DataComponents.MAX_DAMAGE, uses(branches));
        // Marked unbreakable only when every branch's material source is unbreakable; one
        // breakable side is enough to prevent it.
        if (branches.stream().allMatch(m -> Materials.source(m).unbreakable())) Compat.unbreakable(s);
        return s;
    }

    /**
     * Item side of the weapon: throwing, tooltip, per-tick upkeep in a player's inventory, and
     * enchantment levels fed by effects.
     */
    public static final class ShurikenItem extends Item {
        public ShurikenItem(Properties props) { super(props); }

        // ── durability bar ──────────────────────────────────────────────────
        @Override public boolean isBarVisible(ItemStack stack) {
            // The durability bar is hidden while the stack has any "unbreakable" effect level,
            // even if the base item would show it.
            return Effects.level(stack, "unbreakable") <= 0 && super.isBarVisible(stack);
        }

        // ── throwing ────────────────────────────────────────────────────────
        @Override public InteractionResult use(Level level, Player player, InteractionHand hand) {
            ItemStack stack = player.getItemInHand(hand);
            // A broken stack cannot be thrown. The player gets a red action-bar style message, and
            // nothing is spawned or consumed.
            if (ToolItem.broken(stack)) {
                Compat.msg(player, Component.translatable("pftools.broken").withStyle(ChatFormatting.RED), true);
                return Compat.useFail(stack);
            }
            // The throw sound plays on both sides. Entities are created only on the server.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.TRIDENT_THROW, SoundSource.PLAYERS, 0.5F, 1.6F);
            if (!level.isClientSide()) {
                ShurikenEntity e = new ShurikenEntity(level, player);
                // The entity carries its own single-item copy, so consuming the held stack below
                // does not affect what flies.
                e.setItem(stack.copyWithCount(1));
                // Remembers where the item came from, either the selected hotbar index or the
                // offhand slot, so giveBack can return it to the same place.
                e.slot = hand == InteractionHand.MAIN_HAND ? Compat.selected(player.getInventory()) : Inventory.SLOT_OFFHAND;
                e.shootFromRotation(player, player.getXRot(), player.getYRot(), 0.0F, 2.2F, 0.5F);
                level.addFreshEntity(e);
                // The target is fixed once, at throw time. Only the main entity homes; ghost
                // copies never get a target.
                if (Effects.level(stack, "phantom_throw") > 0 && !ToolItem.broken(stack)) {
                    e.phantomTarget = phantomTarget(player);
                }
                // && binds tighter than ||, so the not-broken check applies only to the multithrow
                // effect. The enchantment alone is enough to add the copies.
                if (Enchants.level(stack, Enchants.MULTITHROW, level.registryAccess()) > 0
                        || Effects.level(stack, "multithrow") > 0 && !ToolItem.broken(stack)) {
                    // 3-way spread: two extra ghost copies splayed ±10°
                    for (float yaw : new float[] {-10, 10}) {
                        // Each ghost gets its own copy of the stack and a link to the main entity.
                        // It is aimed 10 degrees left or right of the player's yaw, at the same
                        // pitch and speed.
                        ShurikenEntity copy = new ShurikenEntity(level, player);
                        copy.setItem(stack.copyWithCount(1));
                        copy.ghost = true;
                        copy.main = e;
                        copy.shootFromRotation(player, player.getXRot(), player.getYRot() + yaw, 0.0F, 2.2F, 0.5F);
                        level.addFreshEntity(copy);
                    }
                }
            }
            // A broken stack ignores quick_throw. Otherwise its level picks the cooldown; with no
            // level the default is 6.
            int quick = ToolItem.broken(stack) ? 0 : Effects.level(stack, "quick_throw");
            Compat.cooldown(player, stack, quick > 0 ? UtilityEffects.quickThrowCooldown(quick) : 6);
            // Runs on both sides after the copies are taken, so the entity and ghosts already hold
            // their own items.
            stack.consume(1, player);
            return Compat.useSided(stack, level.isClientSide());
        }

        @Override public net.minecraft.network.chat.Component getName(ItemStack stack) {
            // Named after the side-0 material. branches() always yields four entries, so get(0) is
            // safe here.
            return net.minecraft.network.chat.Component.translatable("item.pftools.shuriken.named",
                    PartItem.materialName(branches(stack).get(0)));
        }

        @Override public void appendHoverText(ItemStack stack, TooltipContext ctx,
                TooltipDisplay display, Consumer<Component> out, TooltipFlag flag) {
            // Collects lines into a local list first so hover can build them in order, then
            // forwards each to the consumer.
            List<Component> tooltip = new ArrayList<>();
            hover(stack, ctx, tooltip);
            tooltip.forEach(out);
        }

        private void hover(ItemStack stack, TooltipContext ctx, List<Component> tooltip) {
            // Shows the blended damage from damage(stack), with 0 as the second value.
            ToolItem.addDamage(damage(stack), 0, stack, ctx.registries(), tooltip);
            if (ToolItem.broken(stack)) tooltip.add(Component.translatable("pftools.tooltip.broken").withStyle(ChatFormatting.RED));
            if (Effects.level(stack, "unbreakable") > 0)
                tooltip.add(Component.translatable("pftools.stat.unbreakable").withStyle(ChatFormatting.GOLD));
            else tooltip.add(Component.translatable("pftools.stat.durability_of",
                    stack.getMaxDamage() - stack.getDamageValue(), stack.getMaxDamage()).withStyle(ChatFormatting.GRAY));
            Energy.statusTooltip(stack, tooltip);
            Effects.partsTooltip(stack, tooltip);
            Sockets.tooltip(stack, tooltip);
            tooltip.add(Component.translatable("pftools.shuriken.replace_hint")
                    .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
        }

        /**
         * The slot and held flag are computed before the side and player check. They are only used
         * past that check.
         */
        @Override public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot equip) {
            int slot = Compat.slotIndex(entity, stack, equip);
            boolean selected = equip == EquipmentSlot.MAINHAND;
            // Upkeep runs only on the server and only for players; other holders return here.
            if (level.isClientSide() || !(entity instanceof net.minecraft.world.entity.player.Player player)) return;
            Legacy.migrate(stack);
            Sockets.stripAffixes(stack);
            // Held means main hand or the exact offhand stack instance (identity, not equality).
            // Effects use this to tell active from carried ticks.
            boolean held = selected || player.getOffhandItem() == stack;
            Effects.forEach(stack, player, (h, c) -> h.onTick(c, level, slot, held));
            // A missing STATS value reads as -1, which never matches the current version. So the
            // first tick after creation or a materials change recomputes max damage from the
            // branches.
            if (stack.getOrDefault(PFTools.STATS.get(), -1) != Materials.version()) {
                stack.set(DataComponents.MAX_DAMAGE, uses(branches(stack)));
                stack.set(PFTools.STATS.get(), Materials.version());
            }
            while (stack.getCount() > 1) player.getInventory().placeItemBackInInventory(stack.split(1));
        }

        /**
         * The result of the void check is returned unchanged to the item-entity update hook.
         */
        @Override public boolean onEntityItemUpdate(ItemStack stack, ItemEntity entity) {
            return UtilityEffects.voidCheck(stack, entity);
        }

        // Not enchantable through the usual routes; levels come from effects instead.
        @Override public boolean supportsEnchantment(ItemStack stack, Holder<Enchantment> e) { return false; }
        /**
         * Also not a primary item for any enchantment, so enchanting tables and similar routes
         * skip it.
         */
        @Override public boolean isPrimaryItemFor(ItemStack stack, Holder<Enchantment> e) { return false; }

        @Override public int getEnchantmentLevel(ItemInstance stack, Holder<Enchantment> e) {
            // The vanilla level is passed to Effects as a base for ItemStack instances. Any other
            // ItemInstance gets the vanilla level unchanged.
            int base = super.getEnchantmentLevel(stack, e);
            return stack instanceof ItemStack s ? Effects.enchantmentLevel(s, e, base) : base;
        }

        @Override public net.minecraft.world.item.enchantment.ItemEnchantments getAllEnchantments(
                ItemStack stack, net.minecraft.core.HolderLookup.RegistryLookup<Enchantment> lookup) {
            // Effects receives the vanilla enchantment set and returns the merged result.
            return Effects.allEnchantments(stack, lookup, super.getAllEnchantments(stack, lookup));
        }
    }

    // Attack = 1 + sword base + material attack (averaged over parts) + 0.5 per sharp branch.
    public static float damage(ItemStack stack) {
        // branches() always returns four materials, so the 0 fallback for the average is never
        // reached here.
        List<String> b = branches(stack);
        double attack = b.stream().mapToDouble(m -> Materials.get(m).attack()).average().orElse(0);
        // Counts sides whose material trait is exactly "sharp". Each adds 0.5; for example, two
        // sharp sides add 1.0 on top of the averaged attack.
        long sharp = b.stream().filter(m -> "sharp".equals(Materials.get(m).trait())).count();
        return (float) (1.0F + ToolType.SWORD.attack() + attack + 0.5 * sharp);
    }

    // What the "phantom_throw" effect homes on: the living entity within 32 blocks along the look ray,
    // else null.
    static Entity phantomTarget(Player player) {
        // Casts a 32-block ray from the eyes along the look direction.
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getLookAngle().scale(32.0));
        // Searches a box stretched along the ray and grown by 1.5 blocks, with a squared reach of
        // 1024 (32 squared). It accepts only living, non-spectator entities other than the
        // thrower.
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player, eye, end,
                player.getBoundingBox().expandTowards(end.subtract(eye)).inflate(1.5),
                e -> e instanceof LivingEntity le && le.isAlive() && !e.isSpectator() && e != player, 32.0 * 32.0);
        return hit == null ? null : hit.getEntity();
    }

    /** The projectile. Flies, hits, then ricochets ("pftools:ricochet" levels), pierces or returns. */
    public static final class ShurikenEntity extends ThrowableItemProjectile {
        /**
         * Synced flag, so clients also see the zero gravity and the lack of entity hits while the
         * projectile flies home.
         */
        private static final EntityDataAccessor<Boolean> RETURNING = SynchedEntityData
                .defineId(ShurikenEntity.class, EntityDataSerializers.BOOLEAN);
        // Enchantment with no vanilla equivalent.
        public static final ResourceKey<Enchantment> RICOCHET = ResourceKey.create(
                Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("pftools", "ricochet"));
        // auto-return after this many ticks of flight (~2s)
        private static final int RANGE_TICKS = 40;
        /**
         * Running counts of bounces and pierces, compared against the ricochet and piercing
         * levels. They are saved with the entity.
         */
        private int bounces, pierced;
        private int lastHit = -1;          // entity id last bounced off or pierced; not hit again right away
        boolean ghost;                     // extra multithrow copies: no wear, vanish instead of being returned
        ShurikenEntity main;               // ghosts credit hit XP to their main entity
        int slot = -1;                     // inventory slot it was thrown from
        Entity phantomTarget;              // locked homing target (phantom_throw)

        /**
         * Constructor taking only a type and level, used when the entity is created from its type
         * rather than thrown.
         */
        public ShurikenEntity(EntityType<? extends ShurikenEntity> type, Level level) {
            super(type, level);
        }

        /**
         * Throw constructor. The placeholder stack is replaced by setItem right after
         * construction.
         */
        public ShurikenEntity(Level level, LivingEntity owner) {
            super(PFTools.SHURIKEN_ENTITY.get(), owner, level,
                    new ItemStack(PFTools.SHURIKEN.get()));
        }

        /**
         * Registers RETURNING with a false default. It must be defined here before returning() or
         * startReturn() can read or write it.
         */
        @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
            super.defineSynchedData(builder);
            builder.define(RETURNING, false);
        }

        private boolean returning() {
            return entityData.get(RETURNING);
        }

        // go home in a straight line, ignoring terrain
        private void startReturn() {
            // Setting the flag also turns on noPhysics so the flight home passes through blocks.
            entityData.set(RETURNING, true);
            noPhysics = true;
        }

        @Override protected Item getDefaultItem() { return PFTools.SHURIKEN.get(); }

        // no gravity once recalled or locked on
        @Override protected double getDefaultGravity() {
            // Normal flight uses a light 0.01 gravity. Returning and locked-on flight travel in
            // straight lines.
            return returning() || phantomTarget != null ? 0 : 0.01;
        }

        // lock-on flight: dead straight at the target, ignoring terrain; drops free on loss
        private void phantomTick() {
            // The lock is only ever set on the server, so clients do nothing here.
            Entity t = phantomTarget;
            if (t == null || level().isClientSide()) return;
            // The lock is dropped when the target dies, changes level, or is more than 64 blocks
            // away (4096 squared). Normal physics then resume.
            if (!t.isAlive() || t.level() != level() || distanceToSqr(t) > 64 * 64) {
                phantomTarget = null;
                noPhysics = false;
                return;
            }
            noPhysics = true;
            Vec3 to = t.getBoundingBox().getCenter().subtract(position());
            // Steers straight at the target's centre at least at speed 1.2, keeping any higher
            // current speed.
            setDeltaMovement(to.normalize().scale(Math.max(1.2, getDeltaMovement().length())));
            // The lock is cleared before the hit is delivered. That way onHit's lock-on filters no
            // longer apply and the hit is processed like any entity hit.
            if (getBoundingBox().inflate(0.4).intersects(t.getBoundingBox())) {
                phantomTarget = null;
                noPhysics = false;
                hitTargetOrDeflectSelf(new EntityHitResult(t));
            }
        }

        /**
         * Outbound flight: phantom steering runs first. If it removed the entity or began the
         * return, the vanilla tick is skipped for this tick.
         */
        @Override public void tick() {
            if (!returning()) {
                phantomTick();
                if (isRemoved() || returning()) return;
                super.tick();
                // tickCount counts from spawn, so after 40 ticks a ghost is discarded while the
                // main entity starts flying home.
                if (ghost && !level().isClientSide() && tickCount > RANGE_TICKS) { discard(); return; }
                if (!level().isClientSide() && !isRemoved() && tickCount > RANGE_TICKS) startReturn();
                return;
            }
            // Reapplied every returning tick, which also covers entities reloaded in the returning
            // state.
            noPhysics = true;
            Entity owner = getOwner();
            // The owner must exist, be alive, share this level and be within 128 blocks (16384
            // squared). Otherwise the main entity drops its item and is removed.
            if (owner == null || !owner.isAlive() || owner.level() != level() || distanceToSqr(owner) > 128 * 128) {
                if (!level().isClientSide()) {
                    if (!ghost) Compat.drop(this, getItem().copyWithCount(1), 0.1F);
                    discard();        // ghosts just vanish
                }
                return;
            }
            // straight recall toward eye height; speed ramps a little over time
            Vec3 target = owner.getEyePosition().subtract(0, 0.4, 0);
            Vec3 to = target.subtract(position());
            if (!level().isClientSide() && to.lengthSqr() < 1.5 * 1.5) { giveBack(owner); return; }
            // Speed grows 0.02 per tick of total age. A shuriken that hit at tick 10 returns at
            // 0.7, while one that ranged out after tick 40 is already at the 1.2 cap.
            double speed = Math.min(1.2, 0.5 + tickCount * 0.02);
            setDeltaMovement(to.normalize().scale(speed));
            xo = getX(); yo = getY(); zo = getZ();   // moved directly, not by physics
            Vec3 next = position().add(getDeltaMovement());
            // Position is set directly each tick, without collision, so terrain never blocks the
            // return.
            setPos(next.x, next.y, next.z);
            // A quiet whoosh plays every fourth tick during the return.
            if (tickCount % 4 == 0) level().playSound(null, getX(), getY(), getZ(),
                    SoundEvents.TRIDENT_RIPTIDE_1, SoundSource.PLAYERS, 0.15F, 2.0F);
        }

        private void giveBack(Entity owner) {
            if (ghost) { discard(); return; }   // ghost copies just vanish on return
            // Main entity only: one item goes back, plus a pickup sound for players.
            ItemStack stack = getItem().copyWithCount(1);
            if (owner instanceof Player player) {
                Inventory inv = player.getInventory();
                // Creative players get no item back, only the sound.
                if (!player.getAbilities().instabuild) {
                    // The item goes back into the slot it was thrown from. Whatever sits there now
                    // is moved elsewhere in the inventory, and anything that does not fit is
                    // dropped.
                    if (slot >= 0 && slot < inv.getContainerSize()) { // back to the exact thrown slot
                        ItemStack other = inv.getItem(slot);
                        inv.setItem(slot, stack);
                        if (!other.isEmpty() && !inv.add(other) && !other.isEmpty())
                            Compat.drop(this, other, 0.1F);
                    } else if (!inv.add(stack)) Compat.drop(this, stack, 0.1F);
                }
                level().playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ITEM_PICKUP, SoundSource.PLAYERS, 0.3F, 1.6F);
            } else Compat.drop(this, stack, 0.1F);
            discard();
        }

        @Override protected boolean canHitEntity(Entity target) {
            // Nothing is hit while returning, and the entity it last bounced off or pierced is
            // skipped.
            return !returning() && target.getId() != lastHit && super.canHitEntity(target);
        }

        /**
         * Damage, knockback, enchantment effects and XP are applied only on the server.
         */
        @Override protected void onHitEntity(EntityHitResult hit) {
            super.onHitEntity(hit);
            if (!(level() instanceof ServerLevel sl)) return;
            Entity target = hit.getEntity();
            ItemStack item = getItem();
            // This entity is the direct source and the owner is the cause. The looting handler
            // relies on the direct entity being a ShurikenEntity.
            DamageSource source = new DamageSource(sl.registryAccess()
                    .lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(DAMAGE), this, getOwner());
            // Starts from the blended damage of the carried stack, then lets enchantments on that
            // stack adjust it.
            float dmg = net.minecraft.world.item.enchantment.EnchantmentHelper.modifyDamage(
                    sl, item, target, source, damage(item));
            boolean hurt = Compat.hurt(target, source, dmg);
            target.invulnerableTime = 0;        // clear invulnerability so following hits land
            // A hit that dealt no damage gets no knockback, burst or XP.
            if (!hurt) return;
            // Knockback comes only from enchantments, with a base of 0. It is halved and pushes
            // the target along the projectile's horizontal travel.
            float kb = net.minecraft.world.item.enchantment.EnchantmentHelper.modifyKnockback(
                    sl, item, target, source, 0);
            if (kb > 0 && target instanceof LivingEntity le) {
                Vec3 m = getDeltaMovement().multiply(1, 0, 1).normalize();
                le.knockback(kb * 0.5, -m.x, -m.z);
            }
            // apply post-attack enchantment effects like a swung item
            net.minecraft.world.item.enchantment.EnchantmentHelper.doPostAttackEffectsWithItemSource(
                    sl, target, source, item);
            // burst: a radial splash of 40% of the hit per level to every other living entity near the victim
            int burst = Enchants.level(item, Enchants.BURST, sl.registryAccess());
            // Radius is 2 plus the level. Example: 10 damage at level 2 deals 8 to every other
            // living entity within 4 blocks of the victim, excluding the thrower.
            if (burst > 0) {
                double r = 2 + burst;
                for (LivingEntity near : sl.getEntitiesOfClass(LivingEntity.class,
                        target.getBoundingBox().inflate(r),
                        e -> e != target && e != getOwner() && e.isAlive())) {
                    Compat.hurt(near, source, dmg * 0.4F * burst);
                }
                sl.sendParticles(net.minecraft.core.particles.ParticleTypes.EXPLOSION,
                        target.getX(), target.getY(0.5), target.getZ(), 1, 0, 0, 0, 0);
                sl.playSound(null, target.getX(), target.getY(), target.getZ(),
                        SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.5F, 1.5F);
            }
            // XP is added to a fresh copy and stored back with setItem, which replaces the carried
            // stack.
            if (getOwner() instanceof LivingEntity owner) {
                if (!ghost) {   // main takes the hit XP; ghosts credit their hit XP onto the main
                    ItemStack copy = item.copyWithCount(1);
                    Leveling.addXp(copy, owner, target instanceof LivingEntity le
                            ? Leveling.combatXp(copy, le) : 2);
                    setItem(copy);
                } else if (main != null) main.creditXp(owner, target);
            }
        }

        // active level of an enchantment on the thrown stack (0 when absent)
        private int enchant(ResourceKey<Enchantment> key) {
            // Reads the level from the carried stack. Returns 0 when the enchantment registry or
            // the key is absent.
            return level().registryAccess().lookup(Registries.ENCHANTMENT)
                    .flatMap(r -> r.get(key))
                    .map(h -> net.minecraft.world.item.enchantment.EnchantmentHelper.getItemEnchantmentLevel(h, getItem()))
                    .orElse(0);
        }

        // Piercing level lets it pass through that many entities; stops once exhausted.
        private boolean pierce(Entity from) {
            // A piercing level of 0 never lets it pass. Level 2 lets it pass through two entities
            // in total during one flight.
            if (pierced >= Enchants.level(getItem(), Enchants.PIERCING, level().registryAccess())) return false;
            pierced++;
            lastHit = from.getId();
            return true;
        }

        // "pftools:ricochet" bounces to the nearest enemy within 8 blocks until the level runs out;
        // a bounce keeps the projectile from starting its return.
        private boolean ricochet(Entity from) {
            // Each bounce spends one ricochet level. Once bounces reach the level, the shuriken
            // falls through to piercing or returning.
            if (bounces >= enchant(RICOCHET)) return false;
            Entity owner = getOwner();
            // Picks the closest living Enemy within 8 blocks, excluding the entity just hit and
            // the thrower.
            LivingEntity next = level().getEntitiesOfClass(LivingEntity.class,
                            getBoundingBox().inflate(8),
                            e -> e != from && e != owner && e.isAlive() && e instanceof Enemy)
                    .stream().min(Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            if (next == null) return false;
            bounces++;
            // Remembering the entity just hit stops canHitEntity from registering it again while
            // the projectile leaves it.
            lastHit = from.getId();
            Vec3 to = next.getBoundingBox().getCenter().subtract(position());
            // Redirected straight at the next enemy at least at speed 1.2.
            setDeltaMovement(to.normalize().scale(Math.max(1.2, getDeltaMovement().length())));
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_RETURN,
                    SoundSource.PLAYERS, 0.4F, 1.8F);
            return true;
        }

        @Override protected void onHit(HitResult hit) {
            // Contacts are ignored entirely during the flight home.
            if (returning()) return;
            // lock-on throws seek only their locked target: terrain contact is ignored
            if (phantomTarget != null && hit.getType() == HitResult.Type.BLOCK) return;
            if (phantomTarget != null && hit instanceof EntityHitResult eh
                    && eh.getEntity() != phantomTarget) return;
            // Vanilla hit handling runs before wear and routing, so onHitEntity has already
            // applied damage by this point.
            super.onHit(hit);
            if (level().isClientSide()) return;
            // Every accepted hit by the main entity, block or entity, costs wear before a bounce
            // or pierce is chosen. Ghosts never wear.
            if (!ghost) wear();
            // Ricochet is tried first. Piercing is spent only when no bounce was possible, and
            // either one keeps the shuriken flying outward.
            if (hit instanceof EntityHitResult eh && (ricochet(eh.getEntity()) || pierce(eh.getEntity()))) return;
            level().playSound(null, getX(), getY(), getZ(), SoundEvents.TRIDENT_HIT_GROUND,
                    SoundSource.PLAYERS, 0.4F, 1.8F);
            // struck a block or an entity with nothing left to bounce or pierce: fly home
            startReturn();
        }

        private void wear() {
            // Works on a copy and stores it back with setItem. Stacks that cannot take damage are
            // left untouched.
            ItemStack it = getItem().copyWithCount(1);
            if (!it.isDamageableItem()) return;
            int amount = 1;
            if (level() instanceof ServerLevel sl)
                amount = net.minecraft.world.item.enchantment.EnchantmentHelper.processDurabilityChange(sl, it, amount);
            amount = Effects.wear(it, amount, getOwner() instanceof LivingEntity le ? le : null);
            if (amount <= 0) return;
            // Damage is capped at max minus 1, so wear never destroys the item. With 35 max,
            // damage stops at 34, and reaching 34 plays the break sound and warns the owner.
            int max = it.getMaxDamage() - 1;
            int dmg = Math.min(max, it.getDamageValue() + amount);
            it.setDamageValue(dmg);
            setItem(it);
            if (dmg >= max) {               // down to its last point: announce it as broken
                level().playSound(null, getX(), getY(), getZ(),
                        Compat.sound(SoundEvents.ITEM_BREAK), SoundSource.PLAYERS, 0.6F, 1.2F);
                if (getOwner() instanceof Player p)
                    Compat.msg(p, Component.translatable("pftools.broken").withStyle(ChatFormatting.RED), true);
            }
        }

        // Hit XP from a ghost copy: write it onto this entity's stack, or — once this entity is gone —
        // onto the matching stack in the owner's inventory.
        void creditXp(LivingEntity owner, Entity target) {
            // While this main entity still exists, the XP goes onto its carried stack and is
            // returned to the player with it.
            if (!isRemoved()) {
                ItemStack copy = getItem().copyWithCount(1);
                Leveling.addXp(copy, owner, target instanceof LivingEntity le ? Leveling.combatXp(copy, le) : 2);
                setItem(copy);
                return;
            }
            if (owner instanceof Player player) {
                // Once removed, the first inventory stack matching the item and all its components
                // receives the XP. It is written back only if that stack holds exactly one item.
                ItemStack last = getItem();
                for (ItemStack st : Compat.mainItems(player.getInventory())) {
                    if (ItemStack.isSameItemSameComponents(st, last)) {
                        ItemStack one = st.copyWithCount(1);
                        Leveling.addXp(one, owner, target instanceof LivingEntity le ? Leveling.combatXp(one, le) : 2);
                        if (st.getCount() == 1) st.applyComponents(one.getComponentsPatch());
                        break;
                    }
                }
            }
        }

        /**
         * lastHit, main and phantomTarget are not written. After a reload they start at -1, null
         * and null.
         */
        @Override protected void addAdditionalSaveData(ValueOutput tag) {
            super.addAdditionalSaveData(tag);
            tag.putBoolean("returning", returning());
            tag.putInt("bounces", bounces);
            tag.putInt("pierced", pierced);
            tag.putBoolean("ghost", ghost);
            tag.putInt("slot", slot);
        }

        @Override protected void readAdditionalSaveData(ValueInput tag) {
            super.readAdditionalSaveData(tag);
            // Restoring through startReturn also turns noPhysics back on.
            if (tag.getBooleanOr("returning", false)) startReturn();
            bounces = tag.getIntOr("bounces", 0);
            pierced = tag.getIntOr("pierced", 0);
            ghost = tag.getBooleanOr("ghost", false);
            slot = tag.getIntOr("slot", -1);
        }
    }

    // The thrown shuriken's Looting level adds a random 0..level extra to each drop stack
    // of whatever it kills, capped at each stack's max.
    static void looting(net.neoforged.neoforge.event.entity.living.LivingDropsEvent event) {
        // Applies only when the killing blow's direct entity is a shuriken projectile.
        if (!(event.getSource().getDirectEntity() instanceof ShurikenEntity sh)) return;
        // Looting is read from the thrown stack through the enchantment registry. It is 0 when the
        // registry or the enchantment is absent.
        int lvl = sh.level().registryAccess().lookup(Registries.ENCHANTMENT)
                .flatMap(r -> r.get(Enchantments.LOOTING))
                .map(h -> net.minecraft.world.item.enchantment.EnchantmentHelper
                        .getItemEnchantmentLevel(h, sh.getItem()))
                .orElse(0);
        if (lvl <= 0) return;
        // Each drop gets its own roll.
        for (ItemEntity drop : event.getDrops()) {
            ItemStack st = drop.getItem();
            // Rolls 0 through the level, capped at the room left in the stack. At Looting 3, a
            // stack of 62 out of 64 can gain at most 2, and a full stack gains nothing.
            st.grow(Math.min(st.getMaxStackSize() - st.getCount(),
                    sh.level().getRandom().nextInt(lvl + 1)));
        }
    }
}
