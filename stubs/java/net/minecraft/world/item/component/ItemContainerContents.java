// Stand-in of net.minecraft.world.item.component.ItemContainerContents.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.List;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

public final class ItemContainerContents {
    public static final Codec<ItemContainerContents> CODEC = ItemStack.OPTIONAL_CODEC.listOf().xmap(ItemContainerContents::fromItems, c -> c.items);
    public static final StreamCodec<ByteBuf, ItemContainerContents> STREAM_CODEC = ItemStack.OPTIONAL_STREAM_CODEC
            .apply(ByteBufCodecs.list()).map(ItemContainerContents::fromItems, c -> c.items);
    private final List<ItemStack> items;
    private ItemContainerContents(List<ItemStack> items) { this.items = items; }
    /**
     * Every slot is kept, trailing empty stacks included, and the codec is a plain list of stacks,
     * unlike the game, which drops empties after the last filled slot and writes slot-numbered
     * entries.
     */
    public static ItemContainerContents fromItems(List<ItemStack> items) { return new ItemContainerContents(items.stream().map(ItemStack::copy).toList()); }
    public int getSlots() { return items.size(); }
    public ItemStack getStackInSlot(int slot) { return items.get(slot).copy(); }
    static boolean sameStacks(List<ItemStack> a, List<ItemStack> b) {
        if (a.size() != b.size()) return false;
        for (int i = 0; i < a.size(); i++) if (!ItemStack.matches(a.get(i), b.get(i))) return false;
        return true;
    }
    static int hashStacks(List<ItemStack> items) {
        int h = 1;
        for (ItemStack s : items) h = 31 * h + (s.isEmpty() ? 0 : s.getItem().hashCode() * 31 + s.getCount());
        return h;
    }
    @Override public boolean equals(Object o) { return o instanceof ItemContainerContents c && sameStacks(items, c.items); }
    @Override public int hashCode() { return hashStacks(items); }
}
