// Stand-in of net.minecraft.nbt.LongArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public record LongArrayTag(long[] value) implements Tag {
    public LongArrayTag copy() { return new LongArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    /**
     * Longs print without the game's per-element L suffix.
     */
    @Override public String toString() { return "[L;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
