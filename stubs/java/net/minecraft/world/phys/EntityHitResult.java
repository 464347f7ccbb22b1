// Stand-in of net.minecraft.world.phys.EntityHitResult.
package net.minecraft.world.phys;

public class EntityHitResult extends HitResult {
}
