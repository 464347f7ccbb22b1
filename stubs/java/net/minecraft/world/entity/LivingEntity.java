// Stand-in of net.minecraft.world.entity.LivingEntity.
package net.minecraft.world.entity;

public abstract class LivingEntity extends Entity {
}
