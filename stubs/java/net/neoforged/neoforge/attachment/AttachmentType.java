// Stand-in of net.neoforged.neoforge.attachment.AttachmentType.
package net.neoforged.neoforge.attachment;

import com.mojang.serialization.MapCodec;
import java.util.function.Predicate;
import java.util.function.Supplier;

public final class AttachmentType<T> {
    private final Supplier<T> defaultValue;
    private final MapCodec<T> codec;
    private AttachmentType(Builder<T> builder) { this.defaultValue = builder.defaultValue; this.codec = builder.codec; }
    public static <T> Builder<T> builder(Supplier<T> defaultValue) { return new Builder<>(defaultValue); }
    public T createDefault() { return defaultValue.get(); }
    public MapCodec<T> codec() { return codec; }
    public static class Builder<T> {
        private final Supplier<T> defaultValue;
        private MapCodec<T> codec;
        private Builder(Supplier<T> defaultValue) { this.defaultValue = defaultValue; }
        public Builder<T> serialize(MapCodec<T> codec) { return serialize(codec, v -> true); }
        /**
         * The shouldSerialize predicate is ignored here, while NeoForge skips saving values it
         * rejects.
         */
        public Builder<T> serialize(MapCodec<T> codec, Predicate<? super T> shouldSerialize) { this.codec = codec; return this; }
        public AttachmentType<T> build() { return new AttachmentType<>(this); }
    }
}
