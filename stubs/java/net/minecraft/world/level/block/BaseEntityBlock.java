// Stand-in of net.minecraft.world.level.block.BaseEntityBlock.
package net.minecraft.world.level.block;

public abstract class BaseEntityBlock extends Block {
}
