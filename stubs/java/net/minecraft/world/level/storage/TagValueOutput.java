// Stand-in of net.minecraft.world.level.storage.TagValueOutput: a ValueOutput writing into a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public final class TagValueOutput implements ValueOutput {
    private final CompoundTag tag;
    private final HolderLookup.Provider registries;
    public TagValueOutput(CompoundTag tag, HolderLookup.Provider registries) { this.tag = tag; this.registries = registries; }
    @Override public void putInt(String key, int value) { tag.putInt(key, value); }
    @Override public void putLong(String key, long value) { tag.putLong(key, value); }
    @Override public void putBoolean(String key, boolean value) { tag.putBoolean(key, value); }
    /**
     * getOrThrow throws when encoding fails; vanilla reports the failure to its ProblemReporter
     * and writes nothing.
     */
    @Override public <T> void store(String key, Codec<T> codec, T value) { tag.put(key, codec.encodeStart(registries.createSerializationContext(NbtOps.INSTANCE), value).getOrThrow()); }
}
