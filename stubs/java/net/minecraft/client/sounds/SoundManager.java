// Stand-in of net.minecraft.client.sounds.SoundManager: records the sounds played.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;

public class SoundManager {
    public final List<SimpleSoundInstance> played = new ArrayList<>();
    /**
     * Only appends the sound to played, unlike the game's SoundManager, which starts playback.
     */
    public void play(SimpleSoundInstance sound) { played.add(sound); }
}
