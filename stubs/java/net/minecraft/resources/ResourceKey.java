// Stand-in of net.minecraft.resources.ResourceKey.
package net.minecraft.resources;

public final class ResourceKey<T> {
}
