// Stand-in of net.minecraft.world.entity.OwnableEntity.
package net.minecraft.world.entity;

public interface OwnableEntity {
    EntityReference<LivingEntity> getOwnerReference();
}
