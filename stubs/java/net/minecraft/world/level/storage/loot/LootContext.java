// Stand-in of net.minecraft.world.level.storage.loot.LootContext.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.util.context.ContextKey;

public class LootContext {
    private final Map<ContextKey<?>, Object> params;
    public LootContext(Map<ContextKey<?>, Object> params) { this.params = Map.copyOf(params); }
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }
}
