// Stand-in of net.minecraft.world.entity.projectile.ProjectileDeflection.
package net.minecraft.world.entity.projectile;

public class ProjectileDeflection {
}
