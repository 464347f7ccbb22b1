// Stand-in of net.minecraft.nbt.NbtOps.
package net.minecraft.nbt;

public class NbtOps {
}
