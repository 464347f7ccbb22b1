// Stand-in of net.minecraft.world.level.block.LiquidBlock.
package net.minecraft.world.level.block;

public class LiquidBlock extends Block {
}
