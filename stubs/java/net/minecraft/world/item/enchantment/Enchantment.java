// Stand-in of net.minecraft.world.item.enchantment.Enchantment: a data-driven enchantment's description, supported items and top level.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.component.HolderSetCodec;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, HolderSet<Item> supportedItems, int maxLevel) {
    public static final Codec<Enchantment> CODEC = RecordCodecBuilder.create(i -> i.group(
            RecordCodecBuilder.<Component>create(d -> d.group(Codec.STRING.fieldOf("translate").forGetter(c -> ((TranslatableContents) c.getContents()).getKey()))
                    .apply(d, key -> Component.translatable(key))).fieldOf("description").forGetter(Enchantment::description),
            HolderSetCodec.of(BuiltInRegistries.ITEM).fieldOf("supported_items").forGetter(Enchantment::supportedItems),
            Codec.INT.fieldOf("max_level").forGetter(Enchantment::maxLevel)).apply(i, Enchantment::new));
    public boolean isSupportedItem(ItemStack stack) { return stack.is(supportedItems); }
    /**
     * No color is applied here, while the game tints curse-tagged names red and others gray.
     */
    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        MutableComponent name = enchantment.value().description().copy();
        if (level != 1 || enchantment.value().maxLevel() != 1) name.append(" ").append(Component.translatable("enchantment.level." + level));
        return name;
    }
}
