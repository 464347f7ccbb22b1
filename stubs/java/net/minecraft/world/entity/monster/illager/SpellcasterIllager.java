// Stand-in of net.minecraft.world.entity.monster.illager.SpellcasterIllager.
package net.minecraft.world.entity.monster.illager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public abstract class SpellcasterIllager extends Mob implements Enemy {
    private IllagerSpell spell = IllagerSpell.NONE;
    protected SpellcasterIllager(EntityType<? extends SpellcasterIllager> type, Level level) { super(type, level); }
    public boolean isCastingSpell() { return spell != IllagerSpell.NONE; }
    /**
     * Minecraft's IllagerSpell has no CASTING constant; it names each spell, such as FANGS and
     * SUMMON_VEX.
     */
    public void setIsCastingSpell(IllagerSpell spell) { this.spell = spell; }

    public enum IllagerSpell { NONE, CASTING }
}
