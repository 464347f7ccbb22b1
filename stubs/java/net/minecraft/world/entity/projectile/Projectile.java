// Stand-in of net.minecraft.world.entity.projectile.Projectile.
package net.minecraft.world.entity.projectile;

public abstract class Projectile extends net.minecraft.world.entity.Entity {
}
