// Stand-in of net.neoforged.neoforge.fluids.BaseFlowingFluid.
package net.neoforged.neoforge.fluids;

public abstract class BaseFlowingFluid extends net.minecraft.world.level.material.Fluid {
    public static class Flowing {
    }
    public static class Properties {
    }
    public static class Source {
    }
}
