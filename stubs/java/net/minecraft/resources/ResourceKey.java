// Stand-in of net.minecraft.resources.ResourceKey.
package net.minecraft.resources;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.Registry;
import net.minecraft.network.codec.StreamCodec;

public final class ResourceKey<T> {
    private static final Identifier ROOT = Identifier.withDefaultNamespace("root");
    private final Identifier registry, identifier;
    private ResourceKey(Identifier registry, Identifier identifier) { this.registry = registry; this.identifier = identifier; }
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) { return new ResourceKey<>(registryKey.identifier, id); }
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) { return new ResourceKey<>(ROOT, id); }
    public static <T> Codec<ResourceKey<T>> codec(ResourceKey<? extends Registry<T>> registryKey) { return Identifier.CODEC.xmap(id -> create(registryKey, id), ResourceKey::identifier); }
    public static <T> StreamCodec<ByteBuf, ResourceKey<T>> streamCodec(ResourceKey<? extends Registry<T>> registryKey) { return Identifier.STREAM_CODEC.map(id -> create(registryKey, id), ResourceKey::identifier); }
    public Identifier identifier() { return identifier; }
    public Identifier registry() { return registry; }
    public <E> ResourceKey<Registry<E>> registryKey() { return createRegistryKey(registry); }
    /**
     * Compares by value here; Minecraft interns keys, so equal keys are one instance there and
     * identity comparison also holds.
     */
    @Override public boolean equals(Object o) { return o instanceof ResourceKey<?> k && registry.equals(k.registry) && identifier.equals(k.identifier); }
    @Override public int hashCode() { return 31 * registry.hashCode() + identifier.hashCode(); }
    @Override public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
