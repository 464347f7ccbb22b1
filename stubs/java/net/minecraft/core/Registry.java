// Stand-in of net.minecraft.core.Registry.
package net.minecraft.core;

public interface Registry<T> extends Iterable<T> {
}
