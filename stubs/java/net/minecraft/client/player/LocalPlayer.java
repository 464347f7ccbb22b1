// Stand-in of net.minecraft.client.player.LocalPlayer: the client's own player; closing its menu tells the server player it plays.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, GameProfile profile) { super(level, profile); }
    public void closeContainer() {
        if (Minecraft.getInstance().gameMode.serverPlayer instanceof ServerPlayer sp) sp.closeContainer();
        containerMenu = null;
    }
}
