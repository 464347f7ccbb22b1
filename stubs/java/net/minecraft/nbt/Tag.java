// Stand-in of net.minecraft.nbt.Tag.
package net.minecraft.nbt;

public interface Tag {
}
