// Stand-in of net.minecraft.world.item.enchantment.Enchantment: a data-driven enchantment's description, supported items and top level.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, HolderSet<Item> supportedItems, int maxLevel) {
    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1) name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }
}
