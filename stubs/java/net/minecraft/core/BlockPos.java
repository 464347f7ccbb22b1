// Stand-in of net.minecraft.core.BlockPos.
package net.minecraft.core;

public class BlockPos {
    public static class MutableBlockPos {
    }
}
