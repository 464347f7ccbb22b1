// Stand-in of net.minecraft.core.HolderLookup.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface HolderLookup<T> {
    Optional<Holder.Reference<T>> get(ResourceKey<T> key);
    Optional<HolderSet.Named<T>> get(TagKey<T> tag);
    Stream<Holder.Reference<T>> listElements();
    default Holder.Reference<T> getOrThrow(ResourceKey<T> key) { return get(key).orElseThrow(() -> new IllegalStateException("Missing element " + key)); }
    default HolderSet.Named<T> getOrThrow(TagKey<T> tag) { return get(tag).orElseThrow(() -> new IllegalStateException("Missing tag " + tag)); }
    interface RegistryLookup<T> extends HolderLookup<T> {
        ResourceKey<? extends Registry<? extends T>> key();
    }
    interface Provider {
        <T> Optional<? extends RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);
        default <T> RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
            return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry " + registryKey));
        }
        default <T> Optional<Holder.Reference<T>> get(ResourceKey<T> key) { return this.<T>lookup(key.registryKey()).flatMap(r -> r.get(key)); }
        /**
         * Returns the ops unchanged here; Minecraft wraps them in RegistryOps bound to this
         * provider, so registry-aware codecs can resolve holders.
         */
        default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) { return ops; }
    }
}
