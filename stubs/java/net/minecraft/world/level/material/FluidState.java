// Stand-in of net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid fluid;
    FluidState(Fluid fluid) { this.fluid = fluid; }
    public Fluid getType() { return fluid; }
    public BlockState createLegacyBlock() { return fluid.createLegacyBlock(this); }
    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.createIntrusiveHolder(fluid).is(tag); }
}
