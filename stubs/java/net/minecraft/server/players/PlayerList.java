// Stand-in of net.minecraft.server.players.PlayerList: finds the players in the server's levels.
package net.minecraft.server.players;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    public PlayerList(MinecraftServer server) { this.server = server; }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerLevel level : server.getAllLevels()) if (level.getEntity(id) instanceof ServerPlayer p) return p;
        return null;
    }
}
