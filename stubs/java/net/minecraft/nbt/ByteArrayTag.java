// Stand-in of net.minecraft.nbt.ByteArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public record ByteArrayTag(byte[] value) implements Tag {
    public ByteArrayTag copy() { return new ByteArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof ByteArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    /**
     * Bytes print without the game's per-element B suffix.
     */
    @Override public String toString() { return "[B;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
