// Stand-in of net.minecraft.util.Unit: the single "no value" value.
package net.minecraft.util;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

public enum Unit {
    INSTANCE;
    public static final Codec<Unit> CODEC = MapCodec.unit(INSTANCE).codec();
}
