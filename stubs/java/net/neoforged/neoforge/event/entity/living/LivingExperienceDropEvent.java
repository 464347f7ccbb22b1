// Stand-in of net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private final Player attackingPlayer;
    private int droppedExperience;
    public LivingExperienceDropEvent(LivingEntity entity, Player attackingPlayer, int experience) { super(entity); this.attackingPlayer = attackingPlayer; this.droppedExperience = experience; }
    public Player getAttackingPlayer() { return attackingPlayer; }
    /**
     * Only the current amount is kept here, while NeoForge also keeps the original amount.
     */
    public int getDroppedExperience() { return droppedExperience; }
    public void setDroppedExperience(int droppedExperience) { this.droppedExperience = droppedExperience; }
}
