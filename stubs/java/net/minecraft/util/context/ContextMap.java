// Stand-in of net.minecraft.util.context.ContextMap.
package net.minecraft.util.context;

public class ContextMap {
}
