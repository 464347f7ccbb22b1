// Stand-in of net.minecraft.core.Holder.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();
    Optional<ResourceKey<T>> unwrapKey();
    boolean is(TagKey<T> tag);
    default boolean is(ResourceKey<T> key) { return unwrapKey().map(key::equals).orElse(false); }
    default boolean is(Holder<T> other) {
        if (other == this) return true;
        return other.unwrapKey().isPresent() ? unwrapKey().equals(other.unwrapKey()) : value() == other.value();
    }
    default String getRegisteredName() { return unwrapKey().map(k -> k.identifier().toString()).orElse("[unregistered]"); }
    static <T> Holder<T> direct(T value) { return new Direct<>(value); }
    record Direct<T>(T value) implements Holder<T> {
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
        @Override public boolean is(TagKey<T> tag) { return false; }
    }
    class Reference<T> implements Holder<T> {
        private ResourceKey<T> key;
        private T value;
        private final Set<TagKey<T>> tags = new HashSet<>();
        Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        public ResourceKey<T> key() {
            if (key == null) throw new IllegalStateException("Holder not registered yet: " + value);
            return key;
        }
        @Override public T value() {
            if (value == null) throw new IllegalStateException("Holder not bound yet: " + key);
            return value;
        }
        public boolean isBound() { return key != null && value != null; }
        @Override public Optional<ResourceKey<T>> unwrapKey() { return Optional.ofNullable(key); }
        @Override public boolean is(TagKey<T> tag) { return tags.contains(tag); }
        void bind(ResourceKey<T> key, T value) { this.key = key; this.value = value; }
        void bindTag(TagKey<T> tag, boolean member) { if (member) tags.add(tag); else tags.remove(tag); }
        @Override public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
