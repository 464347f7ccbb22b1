// Stand-in of net.minecraft.server.players.PlayerList: finds the players in the server's levels and keeps the operators' permission levels; a dead player respawns as a new one at the spawn.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.LevelBasedPermissionSet;
import net.minecraft.server.permissions.PermissionLevel;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<UUID, PermissionLevel> ops = new HashMap<>();
    public PlayerList(MinecraftServer server) { this.server = server; }
    public void op(UUID player, PermissionLevel level) { ops.put(player, level); }
    public LevelBasedPermissionSet permissions(UUID player) { return LevelBasedPermissionSet.forLevel(ops.getOrDefault(player, PermissionLevel.ALL)); }
    public ServerPlayer respawn(ServerPlayer dead) {
        // This stub always respawns at the overworld's shared spawn, unlike Minecraft, which
        // honours the player's own respawn position and dimension.
        ServerLevel level = server.overworld();
        ServerPlayer now = new ServerPlayer(level, dead.getGameProfile());
        var spawn = level.getRespawnData().pos();
        now.snapTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        dead.discard();
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.entity.player.PlayerEvent.Clone(now, dead, true));
        level.addFreshEntity(now);
        return now;
    }
    public ServerPlayer getPlayer(UUID id) {
        for (ServerLevel level : server.getAllLevels()) if (level.getEntity(id) instanceof ServerPlayer p) return p;
        return null;
    }
}
