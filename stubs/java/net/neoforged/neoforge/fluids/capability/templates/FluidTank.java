// Stand-in of net.neoforged.neoforge.fluids.capability.templates.FluidTank.
package net.neoforged.neoforge.fluids.capability.templates;

import java.util.function.Predicate;
import net.neoforged.neoforge.fluids.FluidStack;

public class FluidTank implements net.neoforged.neoforge.fluids.capability.IFluidHandler {
    private final int capacity;
    private final Predicate<FluidStack> validator;
    private FluidStack fluid = FluidStack.EMPTY;
    public FluidTank(int capacity) { this(capacity, s -> true); }
    public FluidTank(int capacity, Predicate<FluidStack> validator) { this.capacity = capacity; this.validator = validator; }
    public FluidStack getFluid() { return fluid; }
    public void setFluid(FluidStack stack) { this.fluid = stack; }
    @Override public int getTanks() { return 1; }
    @Override public FluidStack getFluidInTank(int tank) { return fluid; }
    @Override public int getTankCapacity(int tank) { return capacity; }
    @Override public boolean isFluidValid(int tank, FluidStack stack) { return validator.test(stack); }
    @Override public int fill(FluidStack resource, FluidAction action) {
        // This stub matches fluids by fluid alone, unlike NeoForge's tank, which also requires
        // equal data components before filling or draining.
        if (resource.isEmpty() || !validator.test(resource) || !fluid.isEmpty() && !fluid.isSameFluid(resource)) return 0;
        int filled = Math.min(capacity - fluid.getAmount(), resource.getAmount());
        if (filled > 0 && action.execute()) fluid = resource.copyWithAmount(fluid.getAmount() + filled);
        return Math.max(0, filled);
    }
    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty() || !fluid.isSameFluid(resource)) return FluidStack.EMPTY;
        int drained = Math.min(fluid.getAmount(), resource.getAmount());
        FluidStack out = fluid.copyWithAmount(drained);
        if (action.execute()) fluid = fluid.copyWithAmount(fluid.getAmount() - drained);
        return out;
    }
}
