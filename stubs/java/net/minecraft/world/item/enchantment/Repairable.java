// Stand-in of net.minecraft.world.item.enchantment.Repairable.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.HolderSetCodec;

public record Repairable(HolderSet<Item> items) {
    public static final Codec<Repairable> CODEC = RecordCodecBuilder.create(i -> i.group(
            HolderSetCodec.of(BuiltInRegistries.ITEM).fieldOf("items").forGetter(Repairable::items)).apply(i, Repairable::new));
    public boolean isValidRepairItem(ItemStack stack) { return stack.is(items); }
}
