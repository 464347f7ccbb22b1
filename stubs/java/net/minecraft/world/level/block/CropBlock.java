// Stand-in of net.minecraft.world.level.block.CropBlock.
package net.minecraft.world.level.block;

public class CropBlock extends Block {
}
