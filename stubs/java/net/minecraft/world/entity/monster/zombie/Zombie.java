// Stand-in of net.minecraft.world.entity.monster.zombie.Zombie.
package net.minecraft.world.entity.monster.zombie;

public class Zombie extends net.minecraft.world.entity.Mob implements net.minecraft.world.entity.monster.Enemy {
}
