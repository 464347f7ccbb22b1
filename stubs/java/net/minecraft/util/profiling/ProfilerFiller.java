// Stand-in of net.minecraft.util.profiling.ProfilerFiller.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
