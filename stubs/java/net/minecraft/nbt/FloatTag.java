// Stand-in of net.minecraft.nbt.FloatTag.
package net.minecraft.nbt;

public record FloatTag(float value) implements NumericTag {
    public FloatTag copy() { return this; }
    public Number box() { return value; }
    @Override public String toString() { return value + "f"; }
}
