// Stand-in of net.minecraft.resources.ResourceLocation.
package net.minecraft.resources;

public class ResourceLocation {
}
