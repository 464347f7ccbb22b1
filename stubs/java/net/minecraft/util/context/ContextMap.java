// Stand-in of net.minecraft.util.context.ContextMap: values by ContextKey.
package net.minecraft.util.context;

import java.util.HashMap;
import java.util.Map;

public final class ContextMap {
    private final Map<ContextKey<?>, Object> values = new HashMap<>();
    /**
     * This stub's put changes this map and returns it; the game's ContextMap has no put and is
     * filled through its Builder.
     */
    public <T> ContextMap put(ContextKey<T> key, T value) { values.put(key, value); return this; }
}
