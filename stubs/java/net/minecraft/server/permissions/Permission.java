// Stand-in of net.minecraft.server.permissions.Permission.
package net.minecraft.server.permissions;

public class Permission {
    public static class HasCommandLevel {
    }
}
