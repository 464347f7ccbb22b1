// Stand-in of net.minecraft.world.item.enchantment.ItemEnchantments.
package net.minecraft.world.item.enchantment;

public class ItemEnchantments {
    public static class Mutable {
    }
}
