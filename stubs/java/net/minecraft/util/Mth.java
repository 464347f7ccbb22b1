// Stand-in of net.minecraft.util.Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}
    /**
     * This uses exact Math.sin and Math.cos, unlike Minecraft's table lookup.
     */
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static float clamp(float value, float min, float max) { return value < min ? min : Math.min(value, max); }
    public static int nextInt(RandomSource random, int min, int max) { return min >= max ? min : min + random.nextInt(max - min + 1); }
}
