// Stand-in of net.minecraft.nbt.NumericTag: an NBT number.
package net.minecraft.nbt;

public interface NumericTag extends Tag {
    Number box();
}
