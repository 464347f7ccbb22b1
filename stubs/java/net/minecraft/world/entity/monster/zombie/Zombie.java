// Stand-in of net.minecraft.world.entity.monster.zombie.Zombie.
package net.minecraft.world.entity.monster.zombie;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

/**
 * Extends Mob here, while Minecraft's Zombie extends Monster.
 */
public class Zombie extends Mob implements Enemy {
    public Zombie(EntityType<? extends Zombie> type, Level level) { super(type, level); xpReward = 5; }
}
