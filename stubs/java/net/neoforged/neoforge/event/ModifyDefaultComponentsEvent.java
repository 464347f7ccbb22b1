// Stand-in of net.neoforged.neoforge.event.ModifyDefaultComponentsEvent.
package net.neoforged.neoforge.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiPredicate;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.Item;

public class ModifyDefaultComponentsEvent extends net.neoforged.bus.api.Event {
    private final Map<Item, Map<DataComponentType<?>, Object>> defaults;
    public ModifyDefaultComponentsEvent(Map<Item, Map<DataComponentType<?>, Object>> defaults) { this.defaults = defaults; }
    public void modifyMatching(BiPredicate<Item, Components> predicate, Modifier modifier) {
        defaults.forEach((item, map) -> {
            Components current = new Components(new LinkedHashMap<>(map));
            if (predicate.test(item, current)) modifier.modify(new Components(map), current, item);
        });
    }
    @FunctionalInterface public interface Modifier { void modify(Components builder, Components current, Item item); }
    public static final class Components {
        private final Map<DataComponentType<?>, Object> map;
        Components(Map<DataComponentType<?>, Object> map) { this.map = map; }
        public boolean has(DataComponentType<?> type) { return map.containsKey(type); }
        public <T> Components set(DataComponentType<T> type, T value) { map.put(type, value); return this; }
    }
}
