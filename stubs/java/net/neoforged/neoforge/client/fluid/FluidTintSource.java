// Stand-in of net.neoforged.neoforge.client.fluid.FluidTintSource.
package net.neoforged.neoforge.client.fluid;

import net.minecraft.world.level.material.FluidState;

public interface FluidTintSource {
    int color(FluidState state);
}
