// Stand-in of net.neoforged.neoforge.fluids.capability.templates.FluidTank.
package net.neoforged.neoforge.fluids.capability.templates;

public class FluidTank implements net.neoforged.neoforge.fluids.capability.IFluidHandler {
}
