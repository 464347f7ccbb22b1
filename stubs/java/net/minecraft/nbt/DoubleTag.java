// Stand-in of net.minecraft.nbt.DoubleTag.
package net.minecraft.nbt;

public record DoubleTag(double value) implements NumericTag {
    public DoubleTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + "d"; }
}
