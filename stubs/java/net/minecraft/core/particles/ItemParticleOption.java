// Stand-in of net.minecraft.core.particles.ItemParticleOption.
package net.minecraft.core.particles;

public class ItemParticleOption implements ParticleOptions {
}
