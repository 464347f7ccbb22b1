// Stand-in of net.minecraft.world.entity.projectile.hurtingprojectile.AbstractHurtingProjectile.
package net.minecraft.world.entity.projectile.hurtingprojectile;

public abstract class AbstractHurtingProjectile extends net.minecraft.world.entity.projectile.Projectile {
}
