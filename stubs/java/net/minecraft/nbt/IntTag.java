// Stand-in of net.minecraft.nbt.IntTag.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public IntTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + ""; }
}
