// Stand-in of net.minecraft.nbt.CompoundTag: named tags, backed by a map.
package net.minecraft.nbt;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class CompoundTag implements Tag {
    public static final Codec<CompoundTag> CODEC = new Codec<>() {
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CompoundTag input) { return DataResult.success(NbtOps.INSTANCE.convertTo(ops, input)); }
        public <T> DataResult<CompoundTag> parse(DynamicOps<T> ops, T input) {
            return ops.convertTo(NbtOps.INSTANCE, input) instanceof CompoundTag c ? DataResult.success(c) : DataResult.error(() -> "Not a compound tag: " + input);
        }
    };
    /**
     * Keys keep insertion order here; the game's CompoundTag holds them in a HashMap with no set
     * order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();
    public Set<String> keySet() { return tags.keySet(); }
    public boolean contains(String key) { return tags.containsKey(key); }
    public Tag get(String key) { return tags.get(key); }
    public Tag put(String key, Tag tag) { return tags.put(key, tag); }
    public void remove(String key) { tags.remove(key); }
    public void putString(String key, String value) { tags.put(key, new StringTag(value)); }
    public void putInt(String key, int value) { tags.put(key, new IntTag(value)); }
    public void putLong(String key, long value) { tags.put(key, new LongTag(value)); }
    public void putFloat(String key, float value) { tags.put(key, new FloatTag(value)); }
    public void putBoolean(String key, boolean value) { tags.put(key, new ByteTag((byte) (value ? 1 : 0))); }
    private Optional<Number> number(String key) { return tags.get(key) instanceof NumericTag n ? Optional.of(n.box()) : Optional.empty(); }
    public int getIntOr(String key, int fallback) { return number(key).map(Number::intValue).orElse(fallback); }
    public long getLongOr(String key, long fallback) { return number(key).map(Number::longValue).orElse(fallback); }
    public float getFloatOr(String key, float fallback) { return number(key).map(Number::floatValue).orElse(fallback); }
    public double getDoubleOr(String key, double fallback) { return number(key).map(Number::doubleValue).orElse(fallback); }
    public byte getByteOr(String key, byte fallback) { return number(key).map(Number::byteValue).orElse(fallback); }
    public boolean getBooleanOr(String key, boolean fallback) { return number(key).map(n -> n.byteValue() != 0).orElse(fallback); }
    public String getStringOr(String key, String fallback) { return tags.get(key) instanceof StringTag s ? s.value() : fallback; }
    public CompoundTag getCompoundOrEmpty(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public ListTag getListOrEmpty(String key) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }
    public Optional<int[]> getIntArray(String key) { return tags.get(key) instanceof IntArrayTag t ? Optional.of(t.value()) : Optional.empty(); }
    public Optional<long[]> getLongArray(String key) { return tags.get(key) instanceof LongArrayTag t ? Optional.of(t.value()) : Optional.empty(); }
    public Optional<byte[]> getByteArray(String key) { return tags.get(key) instanceof ByteArrayTag t ? Optional.of(t.value()) : Optional.empty(); }
    public <T> Optional<T> read(String key, Codec<T> codec) { Tag t = tags.get(key); return t == null ? Optional.empty() : codec.parse(NbtOps.INSTANCE, t).result(); }
    public <T> void store(String key, Codec<T> codec, T value) { codec.encodeStart(NbtOps.INSTANCE, value).result().ifPresent(t -> tags.put(key, t)); }
    public CompoundTag copy() { CompoundTag c = new CompoundTag(); tags.forEach((k, v) -> c.tags.put(k, v.copy())); return c; }
    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && tags.equals(c.tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() { return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}")); }
}
