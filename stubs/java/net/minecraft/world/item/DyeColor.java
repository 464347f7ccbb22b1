// Stand-in of net.minecraft.world.item.DyeColor.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Locale;

public enum DyeColor {
    /**
     * Only RED exists here, of Minecraft's sixteen dye colors.
     */
    RED(0xFFFF0000);
    public static final Codec<DyeColor> CODEC = Codec.STRING.comapFlatMap(s -> {
        for (DyeColor c : values()) if (c.name().toLowerCase(Locale.ROOT).equals(s)) return DataResult.success(c);
        return DataResult.error(() -> "Unknown dye color: " + s);
    }, c -> c.name().toLowerCase(Locale.ROOT));
    private final int textureDiffuseColor;
    DyeColor(int textureDiffuseColor) { this.textureDiffuseColor = textureDiffuseColor; }
    public int getTextureDiffuseColor() { return textureDiffuseColor; }
}
