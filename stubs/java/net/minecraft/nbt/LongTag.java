// Stand-in of net.minecraft.nbt.LongTag.
package net.minecraft.nbt;

public record LongTag(long value) implements Tag {
}
