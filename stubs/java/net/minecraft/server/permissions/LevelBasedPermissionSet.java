// Stand-in of net.minecraft.server.permissions.LevelBasedPermissionSet.
package net.minecraft.server.permissions;

public class LevelBasedPermissionSet {
}
