// Stand-in of net.minecraft.core.HolderSet.
package net.minecraft.core;

public interface HolderSet<T> extends Iterable<Holder<T>> {
}
