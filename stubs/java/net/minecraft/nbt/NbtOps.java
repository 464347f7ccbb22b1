// Stand-in of net.minecraft.nbt.NbtOps: DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    private NbtOps() {}
    public Tag createNumeric(Number n) {
        // A Short becomes an IntTag here, though the game's NBT has a separate short tag type.
        if (n instanceof Integer || n instanceof Short) return new IntTag(n.intValue());
        if (n instanceof Long l) return new LongTag(l);
        if (n instanceof Float f) return new FloatTag(f);
        if (n instanceof Double d) return new DoubleTag(d);
        if (n instanceof Byte b) return new ByteTag(b);
        if (n.doubleValue() != n.longValue()) return new DoubleTag(n.doubleValue());
        return n.longValue() == n.intValue() ? new IntTag(n.intValue()) : new LongTag(n.longValue());
    }
    public Tag createString(String value) { return new StringTag(value); }
    public Tag createBoolean(boolean value) { return new ByteTag((byte) (value ? 1 : 0)); }
    public Tag createList(List<Tag> values) {
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof IntTag)) return new IntArrayTag(values.stream().mapToInt(t -> ((IntTag) t).value()).toArray());
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof LongTag)) return new LongArrayTag(values.stream().mapToLong(t -> ((LongTag) t).value()).toArray());
        if (!values.isEmpty() && values.stream().allMatch(t -> t instanceof ByteTag)) {
            byte[] b = new byte[values.size()];
            for (int i = 0; i < b.length; i++) b[i] = ((ByteTag) values.get(i)).value();
            return new ByteArrayTag(b);
        }
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }
    public Tag createMap(Map<String, Tag> values) { CompoundTag c = new CompoundTag(); values.forEach(c::put); return c; }
    public DataResult<Number> getNumberValue(Tag in) { return in instanceof NumericTag n ? DataResult.success(n.box()) : DataResult.error(() -> "Not a number: " + in); }
    public DataResult<String> getStringValue(Tag in) { return in instanceof StringTag s ? DataResult.success(s.value()) : DataResult.error(() -> "Not a string: " + in); }
    public DataResult<Boolean> getBooleanValue(Tag in) { return getNumberValue(in).map(n -> n.byteValue() != 0); }
    public DataResult<List<Tag>> getList(Tag in) {
        List<Tag> out = new ArrayList<>();
        if (in instanceof ListTag l) out.addAll(l);
        else if (in instanceof IntArrayTag a) for (int v : a.value()) out.add(new IntTag(v));
        else if (in instanceof LongArrayTag a) for (long v : a.value()) out.add(new LongTag(v));
        else if (in instanceof ByteArrayTag a) for (byte v : a.value()) out.add(new ByteTag(v));
        else return DataResult.error(() -> "Not a list: " + in);
        return DataResult.success(out);
    }
    public DataResult<Map<String, Tag>> getMap(Tag in) {
        if (!(in instanceof CompoundTag c)) return DataResult.error(() -> "Not a compound tag: " + in);
        Map<String, Tag> out = new LinkedHashMap<>();
        c.keySet().forEach(k -> out.put(k, c.get(k)));
        return DataResult.success(out);
    }
}
