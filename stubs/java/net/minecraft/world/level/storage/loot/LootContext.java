// Stand-in of net.minecraft.world.level.storage.loot.LootContext.
package net.minecraft.world.level.storage.loot;

import java.util.Map;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.util.context.ContextKey;

public class LootContext {
    private final ServerLevel level;
    private final Map<ContextKey<?>, Object> params;
    public LootContext(Map<ContextKey<?>, Object> params) { this(null, params); }
    public LootContext(ServerLevel level, Map<ContextKey<?>, Object> params) { this.level = level; this.params = Map.copyOf(params); }
    public ServerLevel getLevel() { return level; }
    /**
     * Without a level, each call makes a fresh RandomSource; vanilla keeps one random per context.
     */
    public RandomSource getRandom() { return level != null ? level.getRandom() : RandomSource.create(); }
    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(ContextKey<T> key) { return (T) params.get(key); }
}
