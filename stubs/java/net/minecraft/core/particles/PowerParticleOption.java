// Stand-in of net.minecraft.core.particles.PowerParticleOption.
package net.minecraft.core.particles;

public class PowerParticleOption implements ParticleOptions {
}
