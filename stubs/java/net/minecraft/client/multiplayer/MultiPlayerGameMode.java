// Stand-in of net.minecraft.client.multiplayer.MultiPlayerGameMode: button clicks reach the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MultiPlayerGameMode {
    public Player serverPlayer;
    public AbstractContainerMenu serverMenu;
    public void handleInventoryButtonClick(int containerId, int id) {
        if (serverMenu != null && serverMenu.containerId == containerId && serverMenu.clickMenuButton(serverPlayer, id)) serverMenu.broadcastChanges();
    }
}
