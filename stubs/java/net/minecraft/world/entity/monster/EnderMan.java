// Stand-in of net.minecraft.world.entity.monster.EnderMan.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Extends Mob here, while Minecraft's EnderMan extends Monster.
 */
public class EnderMan extends Mob implements Enemy {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) { super(type, level); }
}
