// Stand-in of net.minecraft.world.level.block.Blocks.
package net.minecraft.world.level.block;

public class Blocks {
}
