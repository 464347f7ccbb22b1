// Stand-in of net.minecraft.world.item.enchantment.Enchantable.
package net.minecraft.world.item.enchantment;

public class Enchantable {
}
