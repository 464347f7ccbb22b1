// Stand-in of net.neoforged.neoforge.common.util.FakePlayerFactory.
package net.neoforged.neoforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final GameProfile MINECRAFT = new GameProfile(UUID.nameUUIDFromBytes("FakePlayer:[Minecraft]".getBytes(java.nio.charset.StandardCharsets.UTF_8)), "[Minecraft]");
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();
    public static synchronized FakePlayer getMinecraft(ServerLevel level) { return PLAYERS.computeIfAbsent(level, l -> new FakePlayer(l, MINECRAFT)); }
}
