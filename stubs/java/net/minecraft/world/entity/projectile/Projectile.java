// Stand-in of net.minecraft.world.entity.projectile.Projectile.
package net.minecraft.world.entity.projectile;

import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityReference;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private EntityReference<Entity> owner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }
    public Entity getOwner() { return owner == null ? null : owner.getEntity(); }
    public void setOwner(Entity owner) { this.owner = owner == null ? null : EntityReference.of(owner); }
    @Override public void tick() {
        super.tick();
        Vec3 from = position();
        HitResult hit = noPhysics ? null : findHitResult(from, from.add(getDeltaMovement()));
        if (hit != null && !net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.ProjectileImpactEvent(this, hit)).isCanceled()) hitTargetOrDeflectSelf(hit);
        if (isRemoved()) return;
        setPos(position().add(getDeltaMovement()));
        setDeltaMovement(getDeltaMovement().add(0, -getGravity(), 0));
    }
    private HitResult findHitResult(Vec3 from, Vec3 to) {
        HitResult block = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        boolean blocked = block.getType() != HitResult.Type.MISS;
        EntityHitResult entity = findHitEntity(from, blocked ? block.getLocation() : to);
        return entity != null ? entity : blocked ? block : null;
    }
    protected EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        return ProjectileUtil.getEntityHitResult(this, from, to, getBoundingBox().expandTowards(to.subtract(from)).inflate(1), this::canHitEntity, Double.MAX_VALUE);
    }
    /**
     * The owner can never be hit here; in Minecraft the owner becomes hittable once the projectile
     * has left its hitbox.
     */
    protected boolean canHitEntity(Entity target) {
        return target.isAlive() && !target.isSpectator() && target.isPickable() && target != getOwner();
    }
    /**
     * Always counts as a hit here; Minecraft first asks a struck entity for a deflection and may
     * bounce the projectile instead.
     */
    protected void hitTargetOrDeflectSelf(HitResult hit) { onHit(hit); }
    protected void onHit(HitResult hit) {
        if (hit instanceof EntityHitResult e) onHitEntity(e);
        else if (hit instanceof BlockHitResult b) onHitBlock(b);
    }
    protected void onHitEntity(EntityHitResult hit) {}
    protected void onHitBlock(BlockHitResult hit) {}
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        RandomSource r = getRandom();
        // Spread here is 0.01 per unit of inaccuracy, narrower than Minecraft's 0.0172275, so
        // shots scatter less than in game.
        double spread = 0.01 * inaccuracy;
        Vec3 d = new Vec3(x, y, z).normalize().add((r.nextDouble() - r.nextDouble()) * spread,
                (r.nextDouble() - r.nextDouble()) * spread, (r.nextDouble() - r.nextDouble()) * spread).scale(velocity);
        setDeltaMovement(d);
        setYRot((float) Math.toDegrees(Math.atan2(-d.x, d.z)));
        setXRot((float) Math.toDegrees(-Math.atan2(d.y, Math.sqrt(d.x * d.x + d.z * d.z))));
    }
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 d = Vec3.directionFromRotation(xRot + roll, yRot);
        shoot(d.x, d.y, d.z, velocity, inaccuracy);
        Vec3 m = shooter.getDeltaMovement();
        setDeltaMovement(getDeltaMovement().add(m.x, shooter.onGround() ? 0 : m.y, m.z));
    }
    public boolean deflect(ProjectileDeflection deflection, Entity deflector, EntityReference<Entity> newOwner, boolean byAttack) {
        deflection.deflect(this, deflector, getRandom());
        if (newOwner != null) owner = newOwner;
        return true;
    }
}
