// Stand-in of net.minecraft.core.particles.ColorParticleOption.
package net.minecraft.core.particles;

public class ColorParticleOption implements ParticleOptions {
}
