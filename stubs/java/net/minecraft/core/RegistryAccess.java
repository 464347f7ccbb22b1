// Stand-in of net.minecraft.core.RegistryAccess.
package net.minecraft.core;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess extends HolderLookup.Provider {
    @Override <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey);
    @Override default <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> registryKey) {
        return this.<T>lookup(registryKey).orElseThrow(() -> new IllegalStateException("Missing registry " + registryKey));
    }
    static RegistryAccess of(Collection<? extends Registry<?>> registries) { return new ImmutableRegistryAccess(registries); }
    final class ImmutableRegistryAccess implements RegistryAccess {
        private final Map<Identifier, Registry<?>> registries = new LinkedHashMap<>();
        ImmutableRegistryAccess(Collection<? extends Registry<?>> list) { for (Registry<?> r : list) registries.put(r.key().identifier(), r); }
        @SuppressWarnings("unchecked")
        @Override public <T> Optional<Registry<T>> lookup(ResourceKey<? extends Registry<? extends T>> registryKey) {
            Registry<?> r = registries.get(registryKey.identifier());
            // The fallback to BuiltInRegistries is added here; Minecraft's lookup searches only
            // the registries it was given.
            if (r == null) r = BuiltInRegistries.REGISTRY.getValue(registryKey.identifier());
            return Optional.ofNullable((Registry<T>) r);
        }
    }
}
