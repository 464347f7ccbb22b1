// Stand-in of net.minecraft.nbt.CompoundTag.
package net.minecraft.nbt;

public final class CompoundTag implements Tag {
}
