// Stand-in of net.minecraft.core.UUIDUtil.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import java.util.UUID;

public class UUIDUtil {
    /**
     * Uses dashed strings here; Minecraft's CODEC uses four ints.
     */
    public static final Codec<UUID> CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
}
