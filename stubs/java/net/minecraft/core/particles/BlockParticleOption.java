// Stand-in of net.minecraft.core.particles.BlockParticleOption.
package net.minecraft.core.particles;

public class BlockParticleOption implements ParticleOptions {
}
