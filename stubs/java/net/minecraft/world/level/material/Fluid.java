// Stand-in of net.minecraft.world.level.material.Fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Fluid {
    private final FluidState defaultState = new FluidState(this);
    public FluidState defaultFluidState() { return defaultState; }
    /** The block that stands for this fluid's state in the world: none here. */
    protected BlockState createLegacyBlock(FluidState state) { return Blocks.AIR.defaultBlockState(); }
}
