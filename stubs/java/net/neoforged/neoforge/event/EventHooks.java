// Stand-in of net.neoforged.neoforge.event.EventHooks.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class EventHooks {
    /**
     * Fires no event and returns charge unchanged.
     */
    public static int onArrowLoose(ItemStack bow, Level level, Player player, int charge, boolean hasAmmo) { return charge; }
}
