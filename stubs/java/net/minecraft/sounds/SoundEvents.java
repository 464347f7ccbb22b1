// Stand-in of net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

public class SoundEvents {
}
