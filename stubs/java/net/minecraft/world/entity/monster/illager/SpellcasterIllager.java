// Stand-in of net.minecraft.world.entity.monster.illager.SpellcasterIllager.
package net.minecraft.world.entity.monster.illager;

public abstract class SpellcasterIllager extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
}
