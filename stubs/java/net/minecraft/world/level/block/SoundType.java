// Stand-in of net.minecraft.world.level.block.SoundType.
package net.minecraft.world.level.block;

public record SoundType(float volume, float pitch) {
    public static final SoundType WOOD = new SoundType(1f, 1f);
    public static final SoundType ANVIL = new SoundType(0.3f, 1f);
}
