// Stand-in of net.minecraft.world.entity.projectile.arrow.Arrow.
package net.minecraft.world.entity.projectile.arrow;

public class Arrow extends AbstractArrow {
}
