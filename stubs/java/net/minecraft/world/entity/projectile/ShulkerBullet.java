// Stand-in of net.minecraft.world.entity.projectile.ShulkerBullet.
package net.minecraft.world.entity.projectile;

public class ShulkerBullet extends Projectile {
}
