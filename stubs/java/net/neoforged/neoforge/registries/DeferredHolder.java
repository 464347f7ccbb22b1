// Stand-in of net.neoforged.neoforge.registries.DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, java.util.function.Supplier<T> {
    private final ResourceKey<R> key;
    private Holder<R> holder;
    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }
    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, Identifier id) { return new DeferredHolder<>(ResourceKey.create(registryKey, id)); }
    /**
     * This stub sets the holder only through this call, unlike NeoForge's holder, which looks its
     * entry up in the registry on first use.
     */
    void bind(Holder<R> reference) { this.holder = reference; }
    public boolean isBound() { return holder != null; }
    public Identifier getId() { return key.identifier(); }
    @Override public R value() {
        if (holder == null) throw new IllegalStateException("Registry object not bound yet: " + key);
        return holder.value();
    }
    @Override public Optional<ResourceKey<R>> unwrapKey() { return Optional.of(key); }
    @Override public boolean is(TagKey<R> tag) { return holder != null && holder.is(tag); }
    @SuppressWarnings("unchecked") @Override public T get() { return (T) value(); }
    @Override public boolean equals(Object o) { return o instanceof DeferredHolder<?, ?> h && h.key.equals(key); }
    @Override public int hashCode() { return key.hashCode(); }
    @Override public String toString() { return "DeferredHolder{" + key + "}"; }
}
