// Stand-in of net.minecraft.server.level.ServerPlayer (chat: what its client shows, overlay: its last action-bar line, sounds: what it heard).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.Set;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player implements CommandSource {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<Component> chat = new ArrayList<>();
    public Component overlay;
    public final List<net.minecraft.sounds.SoundEvent> sounds = new ArrayList<>();
    private int containerCounter;

    public ServerPlayer(ServerLevel level, GameProfile profile) { super(level, profile); }
    @Override public ServerLevel level() { return (ServerLevel) super.level(); }
    /**
     * Appends to chat instead of sending a packet to the client as Minecraft does.
     */
    @Override public void sendSystemMessage(Component message) { chat.add(message); }
    @Override public void sendOverlayMessage(Component message) { overlay = message; }
    @Override public LevelBasedPermissionSet permissions() { return level().getServer().getPlayerList().permissions(getUUID()); }
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, level(), this, permissions()); }
    /**
     * Copies slot and data changes straight into the local client's open menu when its id matches,
     * instead of sending packets.
     */
    private final ContainerSynchronizer synchronizer = new ContainerSynchronizer() {
        @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { if (clientMenu(menu) != null) clientMenu(menu).setItem(slot, 0, stack); }
        @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) { if (clientMenu(menu) != null) clientMenu(menu).setData(id, value); }
    };
    @Override public void tick() {
        super.tick();
        if (containerMenu == null) return;
        if (containerMenu.stillValid(this)) containerMenu.broadcastChanges(); else closeContainer();
    }
    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        if (containerMenu != null) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.gameMode.serverPlayer = this;
            mc.player.snapTo(getX(), getY(), getZ(), getYRot(), getXRot());
            RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
            // Writes the position as three ints, whereas NeoForge's openMenu with a BlockPos
            // writes one packed long through writeBlockPos, so screen code reading this data must
            // match.
            data.writeInt(pos.getX()).writeInt(pos.getY()).writeInt(pos.getZ());
            MenuScreens.create(menu.getType(), mc, containerCounter, provider.getDisplayName(), data);
        }
        containerMenu = menu;
        menu.setSynchronizer(synchronizer);
        return OptionalInt.of(containerCounter);
    }
    public void closeContainer() {
        if (containerMenu == null) return;
        AbstractContainerMenu client = clientMenu(containerMenu);
        containerMenu.removed(this);
        // Leaves null here, whereas Minecraft resets containerMenu to the inventory menu, so it is
        // never null there.
        containerMenu = null;
        if (client == null) return;
        Minecraft.getInstance().player.containerMenu = null;
        Minecraft.getInstance().setScreen(null);
    }
    private AbstractContainerMenu clientMenu(AbstractContainerMenu menu) {
        Minecraft mc = Minecraft.getInstance();
        AbstractContainerMenu open = mc.gameMode.serverPlayer == this && mc.player != null ? mc.player.containerMenu : null;
        return open != null && open.containerId == menu.containerId ? open : null;
    }
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative, float yRot, float xRot, boolean resetCamera) {
        if (level != level()) setLevel(level);
        snapTo(relative.contains(Relative.X) ? getX() + x : x, relative.contains(Relative.Y) ? getY() + y : y,
                relative.contains(Relative.Z) ? getZ() + z : z, relative.contains(Relative.Y_ROT) ? getYRot() + yRot : yRot,
                relative.contains(Relative.X_ROT) ? getXRot() + xRot : xRot);
        setYHeadRot(getYRot());
        return true;
    }
}
