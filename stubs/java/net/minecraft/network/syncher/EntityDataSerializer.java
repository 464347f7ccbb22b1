// Stand-in of net.minecraft.network.syncher.EntityDataSerializer: how a synced value of type T is copied.
package net.minecraft.network.syncher;

@FunctionalInterface
public interface EntityDataSerializer<T> {
    T copy(T value);
}
