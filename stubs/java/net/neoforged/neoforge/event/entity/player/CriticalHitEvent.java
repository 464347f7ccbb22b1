// Stand-in of net.neoforged.neoforge.event.entity.player.CriticalHitEvent.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.player.Player;

public class CriticalHitEvent extends PlayerEvent {
    private boolean criticalHit;
    public CriticalHitEvent(Player player, boolean criticalHit) { super(player); this.criticalHit = criticalHit; }
    /**
     * This stub has no setter for the critical flag, unlike NeoForge, whose listeners can change
     * it.
     */
    public boolean isCriticalHit() { return criticalHit; }
}
