// Stand-in of net.neoforged.neoforge.client.fluid.FluidTintSource.
package net.neoforged.neoforge.client.fluid;

public interface FluidTintSource {
}
