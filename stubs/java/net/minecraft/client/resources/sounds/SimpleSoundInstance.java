// Stand-in of net.minecraft.client.resources.sounds.SimpleSoundInstance.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
