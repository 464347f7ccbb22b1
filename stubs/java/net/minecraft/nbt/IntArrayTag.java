// Stand-in of net.minecraft.nbt.IntArrayTag.
package net.minecraft.nbt;

import java.util.Arrays;

public record IntArrayTag(int[] value) implements Tag {
    public IntArrayTag copy() { return new IntArrayTag(value.clone()); }
    @Override public boolean equals(Object o) { return o instanceof IntArrayTag t && Arrays.equals(value, t.value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
    @Override public String toString() { return "[I;" + Arrays.toString(value).replaceAll("[\\[\\] ]", "") + "]"; }
}
