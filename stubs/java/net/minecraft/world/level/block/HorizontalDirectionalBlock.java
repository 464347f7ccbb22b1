// Stand-in of net.minecraft.world.level.block.HorizontalDirectionalBlock.
package net.minecraft.world.level.block;

public abstract class HorizontalDirectionalBlock extends Block {
}
