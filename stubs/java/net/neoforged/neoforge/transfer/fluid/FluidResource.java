// Stand-in of net.neoforged.neoforge.transfer.fluid.FluidResource.
package net.neoforged.neoforge.transfer.fluid;

import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.transfer.resource.Resource;

public final class FluidResource implements Resource {
    public static final FluidResource EMPTY = new FluidResource(null);
    /**
     * Keeps only the fluid; the real FluidResource also keeps the stack's components and compares
     * them.
     */
    private final Fluid fluid;
    private FluidResource(Fluid fluid) { this.fluid = fluid; }
    public static FluidResource of(FluidStack stack) { return stack.isEmpty() ? EMPTY : new FluidResource(stack.getFluid()); }
    @Override public boolean isEmpty() { return fluid == null; }
    public FluidStack toStack(int amount) { return isEmpty() ? FluidStack.EMPTY : new FluidStack(fluid, amount); }
    public boolean matches(FluidStack stack) { return isEmpty() ? stack.isEmpty() : !stack.isEmpty() && stack.getFluid() == fluid; }
    @Override public boolean equals(Object o) { return o instanceof FluidResource r && r.fluid == fluid; }
    @Override public int hashCode() { return System.identityHashCode(fluid); }
}
