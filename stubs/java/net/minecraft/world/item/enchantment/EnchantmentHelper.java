// Stand-in of net.minecraft.world.item.enchantment.EnchantmentHelper (the stand-in enchantments carry no effect data, so amounts pass through).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemInstance;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}
    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemInstance stack) { return stack.getItem().getEnchantmentLevel(stack, enchantment); }
    public static float modifyDamage(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float damage) { return damage; }
    public static float modifyKnockback(ServerLevel level, ItemStack weapon, Entity target, DamageSource source, float knockback) { return knockback; }
    /**
     * Does nothing here, while the game runs the weapon's post-attack enchantment effects.
     */
    public static void doPostAttackEffectsWithItemSource(ServerLevel level, Entity target, DamageSource source, ItemStack weapon) {}
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int amount) { return amount; }
}
