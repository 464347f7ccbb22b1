// Stand-in of net.minecraft.core.Holder.
package net.minecraft.core;

public interface Holder<T> {
    public static class Reference<T> {
    }
}
