// Stand-in of net.minecraft.world.level.material.MapColor.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor FIRE = new MapColor(4, 0xff0000), METAL = new MapColor(6, 0xa7a7a7),
        WOOD = new MapColor(13, 0x8f7748), COLOR_RED = new MapColor(28, 0x993333);
    public final int id, col;
    private MapColor(int id, int col) { this.id = id; this.col = col; }
}
