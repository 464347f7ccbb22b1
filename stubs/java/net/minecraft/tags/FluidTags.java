// Stand-in of net.minecraft.tags.FluidTags.
package net.minecraft.tags;

public class FluidTags {
}
