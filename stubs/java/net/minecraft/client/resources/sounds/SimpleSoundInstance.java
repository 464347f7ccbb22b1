// Stand-in of net.minecraft.client.resources.sounds.SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

import net.minecraft.core.Holder;
import net.minecraft.sounds.SoundEvent;

public record SimpleSoundInstance(Holder<SoundEvent> sound, float volume, float pitch) {
    /**
     * Volume is fixed at 1 here; Minecraft plays UI sounds at 0.25.
     */
    public static SimpleSoundInstance forUI(Holder<SoundEvent> sound, float pitch) { return new SimpleSoundInstance(sound, 1f, pitch); }
}
