// Stand-in of net.neoforged.neoforge.registries.RegisterEvent.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class RegisterEvent extends net.neoforged.bus.api.Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;
    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) { this.registryKey = registryKey; this.registry = registry; }
    public ResourceKey<? extends Registry<?>> getRegistryKey() { return registryKey; }
    @SuppressWarnings("unchecked")
    public <T> Holder.Reference<T> register(ResourceKey<? extends Registry<T>> key, Identifier id, Supplier<T> value) {
        // Throws on another registry's key; the real RegisterEvent ignores such calls, as it fires
        // once per registry.
        if (!key.equals(registryKey)) throw new IllegalArgumentException("Registry " + key + " does not match event registry " + registryKey);
        return ((MappedRegistry<T>) registry).register(ResourceKey.create(key, id), value.get());
    }
}
