// Stand-in of net.minecraft.world.level.storage.TagValueInput: a ValueInput reading from a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;
import java.util.Optional;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;

public final class TagValueInput implements ValueInput {
    private final CompoundTag tag;
    private final HolderLookup.Provider registries;
    public TagValueInput(CompoundTag tag, HolderLookup.Provider registries) { this.tag = tag; this.registries = registries; }
    @Override public int getIntOr(String key, int fallback) { return tag.getIntOr(key, fallback); }
    @Override public long getLongOr(String key, long fallback) { return tag.getLongOr(key, fallback); }
    @Override public boolean getBooleanOr(String key, boolean fallback) { return tag.getBooleanOr(key, fallback); }
    @Override public <T> Optional<T> read(String key, Codec<T> codec) {
        // A parse failure gives empty here with no report; vanilla reports it to its
        // ProblemReporter.
        return tag.contains(key) ? codec.parse(registries.createSerializationContext(NbtOps.INSTANCE), tag.get(key)).result() : Optional.empty();
    }
}
