// Stand-in of net.minecraft.nbt.ListTag.
package net.minecraft.nbt;

public final class ListTag extends java.util.AbstractList<Tag> implements Tag {
}
