// Stand-in of net.minecraft.core.MappedRegistry: a plain id <-> value <-> holder registry with tags.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, HolderSet.Named<T>> tags = new LinkedHashMap<>();
    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }
    public Holder.Reference<T> createIntrusiveHolder(T value) { return byValue.computeIfAbsent(value, v -> new Holder.Reference<>(null, v)); }
    /**
     * Registration is never closed here; Minecraft freezes its registries after loading and then
     * throws on register.
     */
    @Override public Holder.Reference<T> register(ResourceKey<T> id, T value) {
        if (byId.containsKey(id.identifier())) throw new IllegalStateException("Duplicate registration " + id);
        Holder.Reference<T> ref = createIntrusiveHolder(value);
        ref.bind(id, value);
        byId.put(id.identifier(), ref);
        return ref;
    }
    public void bindTag(TagKey<T> tag, List<Holder<T>> members) {
        HolderSet.Named<T> set = tags.computeIfAbsent(tag, HolderSet.Named::new);
        for (Holder<T> h : set) if (h instanceof Holder.Reference<T> r) r.bindTag(tag, false);
        set.bind(members);
        for (Holder<T> h : members) if (h instanceof Holder.Reference<T> r) r.bindTag(tag, true);
    }
    @Override public ResourceKey<? extends Registry<T>> key() { return key; }
    @Override public Identifier getKey(T value) {
        Holder.Reference<T> ref = byValue.get(value);
        return ref == null || !ref.isBound() ? null : ref.key().identifier();
    }
    @Override public T getValue(Identifier id) {
        Holder.Reference<T> ref = byId.get(id);
        return ref == null ? null : ref.value();
    }
    @Override public boolean containsKey(Identifier id) { return byId.containsKey(id); }
    @Override public Iterable<Holder<T>> getTagOrEmpty(TagKey<T> tag) {
        HolderSet.Named<T> set = tags.get(tag);
        return set == null ? List.of() : set;
    }
    @Override public Optional<Holder.Reference<T>> get(ResourceKey<T> id) {
        return id.registry().equals(key.identifier()) ? Optional.ofNullable(byId.get(id.identifier())) : Optional.empty();
    }
    @Override public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(tags.computeIfAbsent(tag, HolderSet.Named::new)); }
    @Override public Stream<Holder.Reference<T>> listElements() { return byId.values().stream(); }
    @Override public Iterator<T> iterator() { return byId.values().stream().map(Holder.Reference::value).iterator(); }
    @Override public String toString() { return "Registry[" + key.identifier() + "]"; }
}
