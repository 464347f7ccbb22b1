// Stand-in of net.minecraft.client.gui.screens.MenuScreens: the client's copy of an opened menu, and the screen registered for its type.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public class MenuScreens {
    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> void create(MenuType<M> type, Minecraft mc, int id, Component title, RegistryFriendlyByteBuf data) {
        M menu = type.create(id, mc.player.getInventory(), data);
        mc.player.containerMenu = menu;
        RegisterMenuScreensEvent registered = (RegisterMenuScreensEvent) host.Launcher.CLIENT_EVENTS.get(RegisterMenuScreensEvent.class);
        var factory = registered == null ? null : (RegisterMenuScreensEvent.ScreenConstructor<M, ?>) registered.getScreens().get(type);
        // With no registered screen this still sets the menu and sets a null screen, while
        // Minecraft only logs a warning.
        mc.setScreen(factory == null ? null : factory.create(menu, mc.player.getInventory(), title));
    }
}
