// Stand-in of net.minecraft.sounds.SoundSource.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS, PLAYERS
}
