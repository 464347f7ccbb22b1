// Stand-in of net.minecraft.core.Registry.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup.RegistryLookup<T>, Iterable<T> {
    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) { registry.register(key, value); return value; }
    static <V, T extends V> T register(Registry<V> registry, Identifier id, T value) { return register(registry, ResourceKey.create(registry.key(), id), value); }
    static <T> Holder.Reference<T> registerForHolder(Registry<T> registry, Identifier id, T value) { return registry.register(ResourceKey.create(registry.key(), id), value); }
    @Override ResourceKey<? extends Registry<T>> key();
    Identifier getKey(T value);
    T getValue(Identifier id);
    boolean containsKey(Identifier id);
    Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag);
    Holder.Reference<T> register(ResourceKey<T> key, T value);
    default Optional<T> getOptional(Identifier id) { return Optional.ofNullable(getValue(id)); }
}
