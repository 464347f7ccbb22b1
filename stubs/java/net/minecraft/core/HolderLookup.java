// Stand-in of net.minecraft.core.HolderLookup.
package net.minecraft.core;

public interface HolderLookup<T> {
    public static class Provider {
    }
    public static class RegistryLookup<T> {
    }
}
