// Stand-in of net.minecraft.core.UUIDUtil.
package net.minecraft.core;

public class UUIDUtil {
}
