// Stand-in of net.minecraft.nbt.Tag: a value of the NBT tree.
package net.minecraft.nbt;

import java.util.Optional;

public interface Tag {
    Tag copy();
    default Optional<String> asString() { return Optional.empty(); }
}
