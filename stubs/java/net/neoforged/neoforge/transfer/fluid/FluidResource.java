// Stand-in of net.neoforged.neoforge.transfer.fluid.FluidResource.
package net.neoforged.neoforge.transfer.fluid;

public interface FluidResource {
}
