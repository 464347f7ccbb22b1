// Stand-in of net.minecraft.world.item.component.CustomData.
package net.minecraft.world.item.component;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import io.netty.buffer.ByteBuf;
import java.util.function.Consumer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * The network codec turns the tag into JSON text and parses it back, unlike the game, which writes
 * the compound as binary NBT.
 */
public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());
    public static final Codec<CustomData> CODEC = CompoundTag.CODEC.xmap(CustomData::of, CustomData::copyTag);
    public static final StreamCodec<ByteBuf, CustomData> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(
            s -> of(CompoundTag.CODEC.parse(JsonOps.INSTANCE, JsonParser.parseString(s)).getOrThrow()),
            d -> NbtOps.INSTANCE.convertTo(JsonOps.INSTANCE, d.tag).toString());
    private final CompoundTag tag;
    private CustomData(CompoundTag tag) { this.tag = tag; }
    public static CustomData of(CompoundTag tag) { return new CustomData(tag.copy()); }
    public CompoundTag copyTag() { return tag.copy(); }
    public static void update(DataComponentType<CustomData> type, ItemStack stack, Consumer<CompoundTag> action) {
        CompoundTag tag = stack.getOrDefault(type, EMPTY).copyTag();
        action.accept(tag);
        if (tag.keySet().isEmpty()) stack.remove(type);
        else stack.set(type, new CustomData(tag));
    }
    @Override public boolean equals(Object o) { return o instanceof CustomData d && tag.equals(d.tag); }
    @Override public int hashCode() { return tag.hashCode(); }
    @Override public String toString() { return tag.toString(); }
}
