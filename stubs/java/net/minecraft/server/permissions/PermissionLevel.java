// Stand-in of net.minecraft.server.permissions.PermissionLevel.
package net.minecraft.server.permissions;

public class PermissionLevel {
}
