// Stand-in of net.minecraft.world.level.block.WallTorchBlock.
package net.minecraft.world.level.block;

public class WallTorchBlock extends Block {
}
