// Stand-in of net.neoforged.neoforge.event.AnvilUpdateEvent.
package net.neoforged.neoforge.event;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

public class AnvilUpdateEvent extends net.neoforged.bus.api.Event implements ICancellableEvent {
    private final ItemStack left;
    private final Player player;
    /**
     * The right stack is dropped, while NeoForge exposes it through getRight.
     */
    public AnvilUpdateEvent(ItemStack left, ItemStack right, Player player) { this.left = left; this.player = player; }
    public ItemStack getLeft() { return left; }
    public Player getPlayer() { return player; }
}
