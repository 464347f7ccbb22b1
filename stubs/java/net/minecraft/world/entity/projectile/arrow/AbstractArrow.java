// Stand-in of net.minecraft.world.entity.projectile.arrow.AbstractArrow.
package net.minecraft.world.entity.projectile.arrow;

public abstract class AbstractArrow extends net.minecraft.world.entity.projectile.Projectile {
    public static class Pickup {
    }
}
