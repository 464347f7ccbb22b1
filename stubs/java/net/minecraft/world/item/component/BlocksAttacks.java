// Stand-in of net.minecraft.world.item.component.BlocksAttacks: marks an item that blocks attacks while used.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public record BlocksAttacks() {
    public static final Codec<BlocksAttacks> CODEC = MapCodec.unit(new BlocksAttacks()).codec();
}
