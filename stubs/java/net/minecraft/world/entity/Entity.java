// Stand-in of net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.attachment.AttachmentType;

public abstract class Entity {
    private static int nextId;
    private final EntityType<?> type;
    private Level level;
    private final int id = ++nextId;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot, yRotO, xRotO;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private boolean onGround, noGravity, shiftKeyDown, invisible, removed;
    public boolean noPhysics, hurtMarked, needsSync;
    public int tickCount, invulnerableTime;
    private int remainingFireTicks, ticksFrozen;
    public double fallDistance;
    private Pose pose = Pose.STANDING;
    private Entity vehicle;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private final Map<AttachmentType<?>, Object> attachments = new HashMap<>();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
    }
    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void addAdditionalSaveData(ValueOutput out) {}
    protected void readAdditionalSaveData(ValueInput in) {}
    public void tick() { baseTick(); }
    public void baseTick() {
        xo = x; yo = y; zo = z; xRotO = xRot; yRotO = yRot;
        tickCount++;
        if (invulnerableTime > 0) invulnerableTime--;
        // Fire only counts down here; Minecraft's base tick also deals fire damage every 20 ticks
        // while it burns.
        if (remainingFireTicks > 0) remainingFireTicks--;
    }
    public Level level() { return level; }
    protected void setLevel(Level level) { this.level = level; }
    public EntityType<?> getType() { return type; }
    public boolean is(TagKey<EntityType<?>> tag) { return type.is(tag); }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double getY(double scale) { return y + getBbHeight() * scale; }
    public double getEyeY() { return y + getDimensions(pose).eyeHeight(); }
    public Vec3 position() { return new Vec3(x, y, z); }
    public Vec3 getEyePosition() { return new Vec3(x, getEyeY(), z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }
    public BlockPos getOnPos() { return BlockPos.containing(x, y - 0.2, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }
    public void snapTo(double x, double y, double z) { setPos(x, y, z); xo = x; yo = y; zo = z; }
    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        snapTo(x, y, z);
        setYRot(yRot); setXRot(xRot); yRotO = this.yRot; xRotO = this.xRot;
    }
    public void teleportTo(double x, double y, double z) { snapTo(x, y, z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.x, e.y, e.z); }
    public double distanceToSqr(Vec3 v) { return distanceToSqr(v.x, v.y, v.z); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public void push(double x, double y, double z) { setDeltaMovement(deltaMovement.add(x, y, z)); hurtMarked = true; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public float getYRot(float partialTick) { return partialTick == 1 ? yRot : yRotO + (yRot - yRotO) * partialTick; }
    public float getXRot(float partialTick) { return partialTick == 1 ? xRot : xRotO + (xRot - xRotO) * partialTick; }
    /**
     * Yaw is reduced modulo 360 and pitch clamped to -90..90 here; Minecraft's setters store any
     * finite value unchanged.
     */
    public void setYRot(float yRot) { this.yRot = yRot % 360; }
    public void setXRot(float xRot) { this.xRot = Math.max(-90, Math.min(90, xRot % 360)); }
    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }
    public void lookAt(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 d = target.subtract(anchor == EntityAnchorArgument.Anchor.EYES ? getEyePosition() : position());
        setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }
    public Pose getPose() { return pose; }
    public void setPose(Pose pose) { this.pose = pose; }
    public EntityDimensions getDimensions(Pose pose) { return type.getDimensions(); }
    public AABB getBoundingBox() { return getDimensions(pose).makeBoundingBox(position()); }
    public float getBbWidth() { return getDimensions(pose).width(); }
    public float getBbHeight() { return getDimensions(pose).height(); }
    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0; }
    public double getGravity() { return noGravity ? 0 : getDefaultGravity(); }
    public void resetFallDistance() { fallDistance = 0; }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean shiftKeyDown) { this.shiftKeyDown = shiftKeyDown; }
    public boolean isInvisible() { return invisible; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isPassenger() { return vehicle != null; }
    /**
     * Only the block at the entity's feet is tested for water here, unlike Minecraft, which tracks
     * fluid contact over the whole bounding box, waterlogged blocks included.
     */
    public boolean isInWater() { return level.getBlockState(blockPosition()).is(Blocks.WATER); }
    public boolean isInLava() { return level.getBlockState(blockPosition()).is(Blocks.LAVA); }
    public boolean onClimbable() { return level.getBlockState(blockPosition()).is(BlockTags.CLIMBABLE); }
    public boolean isOnFire() { return remainingFireTicks > 0; }
    public void igniteForTicks(int ticks) { if (remainingFireTicks < ticks) remainingFireTicks = ticks; }
    public void igniteForSeconds(float seconds) { igniteForTicks((int) (seconds * 20)); }
    public void clearFire() { remainingFireTicks = 0; }
    public boolean canFreeze() { return !isSpectator(); }
    public int getTicksFrozen() { return ticksFrozen; }
    public void setTicksFrozen(int ticks) { ticksFrozen = ticks; }
    public int getTicksRequiredToFreeze() { return 140; }
    public boolean isAlive() { return !removed; }
    public boolean isRemoved() { return removed; }
    /**
     * Only a flag is set here; Minecraft also takes the entity out of its level.
     */
    public void discard() { removed = true; }
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) { return false; }
    public void playerTouch(net.minecraft.world.entity.player.Player player) {}
    public boolean hurt(DamageSource source, float amount) { return level instanceof ServerLevel sl && hurtServer(sl, source, amount); }
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack, float yOffset) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, x, y + yOffset, z, stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }
    public void playSound(SoundEvent sound, float volume, float pitch) {
        // The sound always plays in the players category, even for a silent entity, unlike
        // Minecraft, which skips silent entities and uses the entity's own sound source.
        level.playSound(null, x, y, z, sound, SoundSource.PLAYERS, volume, pitch);
    }
    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public CompoundTag getPersistentData() { if (persistentData == null) persistentData = new CompoundTag(); return persistentData; }
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) { return (T) attachments.computeIfAbsent(type, t -> type.createDefault()); }
    public <T> T setData(AttachmentType<T> type, T value) { @SuppressWarnings("unchecked") T old = (T) attachments.put(type, value); return old; }
    public <T> T removeData(AttachmentType<T> type) { @SuppressWarnings("unchecked") T old = (T) attachments.remove(type); return old; }
}
