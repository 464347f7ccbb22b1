// Stand-in of net.minecraft.world.entity.Entity.
package net.minecraft.world.entity;

public abstract class Entity {
}
