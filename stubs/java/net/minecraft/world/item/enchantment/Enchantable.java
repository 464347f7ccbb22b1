// Stand-in of net.minecraft.world.item.enchantment.Enchantable.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Enchantable(int value) {
    /**
     * Accepts non-positive values, unlike the game.
     */
    public static final Codec<Enchantable> CODEC = RecordCodecBuilder.create(i -> i.group(Codec.INT.fieldOf("value").forGetter(Enchantable::value)).apply(i, Enchantable::new));
}
