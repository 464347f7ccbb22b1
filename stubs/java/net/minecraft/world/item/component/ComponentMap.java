// Stand-in (host helper) of the data component map that Item.components() returns: component type -> value.
package net.minecraft.world.item.component;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentType;

public final class ComponentMap {
    private final Map<DataComponentType<?>, Object> values = new LinkedHashMap<>();
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) values.get(type); }
    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) { T v = get(type); return v != null ? v : fallback; }
    public boolean has(DataComponentType<?> type) { return values.containsKey(type); }
    /**
     * Can be changed here, while the component map vanilla items return is read-only.
     */
    public <T> void set(DataComponentType<T> type, T value) { if (value == null) values.remove(type); else values.put(type, value); }
    public Map<DataComponentType<?>, Object> asMap() { return values; }
    public ComponentMap copy() { ComponentMap c = new ComponentMap(); c.values.putAll(values); return c; }
    @Override public String toString() { return values.toString(); }
}
