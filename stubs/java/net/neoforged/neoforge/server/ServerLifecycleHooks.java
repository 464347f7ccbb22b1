// Stand-in of net.neoforged.neoforge.server.ServerLifecycleHooks.
package net.neoforged.neoforge.server;

public class ServerLifecycleHooks {
}
