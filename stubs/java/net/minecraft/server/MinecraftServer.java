// Stand-in of net.minecraft.server.MinecraftServer.
package net.minecraft.server;

public class MinecraftServer {
}
