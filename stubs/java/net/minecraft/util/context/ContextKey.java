// Stand-in of net.minecraft.util.context.ContextKey.
package net.minecraft.util.context;

public class ContextKey<T> {
}
