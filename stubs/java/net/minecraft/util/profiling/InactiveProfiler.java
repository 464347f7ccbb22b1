// Stand-in of net.minecraft.util.profiling.InactiveProfiler.
package net.minecraft.util.profiling;

public class InactiveProfiler implements ProfilerFiller {
}
