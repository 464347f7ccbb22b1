// Stand-in of net.neoforged.neoforge.server.ServerLifecycleHooks.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;
    public static MinecraftServer getCurrentServer() { return currentServer; }
    /**
     * The real class has no public setter.
     */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
