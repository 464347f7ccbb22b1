// Stand-in of net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile.
package net.minecraft.world.entity.projectile.throwableitemprojectile;

public abstract class ThrowableItemProjectile extends net.minecraft.world.entity.projectile.Projectile {
}
