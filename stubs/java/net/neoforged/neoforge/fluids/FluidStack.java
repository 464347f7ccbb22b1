// Stand-in of net.neoforged.neoforge.fluids.FluidStack.
package net.neoforged.neoforge.fluids;

import net.minecraft.world.level.material.Fluid;

public final class FluidStack {
    /**
     * The empty stack's fluid is null in this stub, so getFluid can return null, unlike NeoForge,
     * whose empty stack holds Fluids.EMPTY.
     */
    public static final FluidStack EMPTY = new FluidStack(null, 0);
    private final Fluid fluid;
    private final int amount;
    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }
    public Fluid getFluid() { return fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public boolean isEmpty() { return fluid == null || amount <= 0; }
    public FluidStack copy() { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
    public FluidStack copyWithAmount(int amount) { return isEmpty() || amount <= 0 ? EMPTY : new FluidStack(fluid, amount); }
    public boolean isSameFluid(FluidStack other) { return !isEmpty() && !other.isEmpty() && fluid == other.fluid; }
    @Override public String toString() { return isEmpty() ? "FluidStack.EMPTY" : amount + " " + fluid; }
}
