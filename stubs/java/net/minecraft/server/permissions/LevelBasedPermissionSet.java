// Stand-in of net.minecraft.server.permissions.LevelBasedPermissionSet.
package net.minecraft.server.permissions;

public record LevelBasedPermissionSet(PermissionLevel level) implements PermissionSet {
    public static LevelBasedPermissionSet forLevel(PermissionLevel level) { return new LevelBasedPermissionSet(level); }
    @Override public boolean hasPermission(Permission permission) {
        return permission instanceof Permission.HasCommandLevel h && level.id() >= h.level().id();
    }
}
