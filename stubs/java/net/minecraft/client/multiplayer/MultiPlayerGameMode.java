// Stand-in of net.minecraft.client.multiplayer.MultiPlayerGameMode: button and slot clicks reach the open menu of the server player this client plays.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

public class MultiPlayerGameMode {
    public Player serverPlayer;
    public void handleInventoryButtonClick(int containerId, int id) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu != null && menu.clickMenuButton(serverPlayer, id)) menu.broadcastChanges();
    }
    /**
     * Applies the click only to the server player's menu, while Minecraft also applies it
     * client-side and sends a packet.
     */
    public void handleInventoryMouseClick(int containerId, int slotId, int button, ContainerInput input, Player player) {
        AbstractContainerMenu menu = serverMenu(containerId);
        if (menu == null) return;
        menu.clicked(slotId, button, input, serverPlayer);
        menu.broadcastChanges();
    }
    private AbstractContainerMenu serverMenu(int containerId) {
        AbstractContainerMenu menu = serverPlayer == null ? null : serverPlayer.containerMenu;
        return menu != null && menu.containerId == containerId ? menu : null;
    }
}
