// Stand-in of net.minecraft.world.phys.HitResult.
package net.minecraft.world.phys;

public abstract class HitResult {
    public static class Type {
    }
}
