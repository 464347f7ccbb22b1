// Stand-in of net.minecraft.world.level.redstone.Orientation: the direction a neighbour update travelled; the stand-in sends none.
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {}
}
