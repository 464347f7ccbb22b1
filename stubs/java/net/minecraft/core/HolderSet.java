// Stand-in of net.minecraft.core.HolderSet.
package net.minecraft.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> contents();
    default int size() { return contents().size(); }
    default Stream<Holder<T>> stream() { return contents().stream(); }
    default boolean contains(Holder<T> holder) { return contents().stream().anyMatch(h -> h.is(holder)); }
    @Override default Iterator<Holder<T>> iterator() { return contents().iterator(); }
    static <E, T> HolderSet<T> direct(Function<E, Holder<T>> toHolder, Collection<E> values) {
        return new Direct<>(values.stream().map(toHolder).toList());
    }
    record Direct<T>(List<Holder<T>> contents) implements HolderSet<T> {}
    final class Named<T> implements HolderSet<T> {
        private final TagKey<T> key;
        /**
         * An unbound tag reads as empty here; Minecraft throws when a tag is read before it is
         * bound.
         */
        private List<Holder<T>> contents = List.of();
        Named(TagKey<T> key) { this.key = key; }
        public TagKey<T> key() { return key; }
        @Override public List<Holder<T>> contents() { return contents; }
        void bind(List<Holder<T>> holders) { contents = List.copyOf(holders); }
        @Override public String toString() { return "Named{" + key + "}"; }
    }
}
