// Stand-in of net.neoforged.neoforge.fluids.capability.IFluidHandler.
package net.neoforged.neoforge.fluids.capability;

public interface IFluidHandler {
    public static class FluidAction {
    }
}
