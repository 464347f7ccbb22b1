// Stand-in of net.minecraft.core.Direction.
package net.minecraft.core;

public enum Direction {
    ;
    public static class Axis {
        public static class Y {
        }
    }
}
