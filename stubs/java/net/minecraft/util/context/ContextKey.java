// Stand-in of net.minecraft.util.context.ContextKey: a named key of a context map, typed by its value.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public record ContextKey<T>(Identifier name) {
}
