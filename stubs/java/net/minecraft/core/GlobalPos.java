// Stand-in of net.minecraft.core.GlobalPos.
package net.minecraft.core;

public class GlobalPos {
}
