// Stand-in of net.minecraft.nbt.StringTag.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
}
