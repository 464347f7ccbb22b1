// Stand-in of net.minecraft.world.item.component.ChargedProjectiles.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    public static final Codec<ChargedProjectiles> CODEC = ItemStack.CODEC.listOf().xmap(ChargedProjectiles::new, c -> c.items);
    private final List<ItemStack> items;
    private ChargedProjectiles(List<ItemStack> items) { this.items = items.stream().map(ItemStack::copy).toList(); }
    public static ChargedProjectiles ofNonEmpty(List<ItemStack> items) { return new ChargedProjectiles(items.stream().filter(s -> !s.isEmpty()).toList()); }
    public List<ItemStack> itemCopies() { return items.stream().map(ItemStack::copy).toList(); }
    public boolean isEmpty() { return items.isEmpty(); }
    @Override public boolean equals(Object o) { return o instanceof ChargedProjectiles c && ItemContainerContents.sameStacks(items, c.items); }
    @Override public int hashCode() { return ItemContainerContents.hashStacks(items); }
}
