// Stand-in of net.minecraft.server.permissions.PermissionSet.
package net.minecraft.server.permissions;

public interface PermissionSet {
    boolean hasPermission(Permission permission);
}
