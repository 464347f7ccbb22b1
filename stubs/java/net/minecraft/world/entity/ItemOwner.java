// Stand-in of net.minecraft.world.entity.ItemOwner.
package net.minecraft.world.entity;

public interface ItemOwner {
    LivingEntity asLivingEntity();
}
