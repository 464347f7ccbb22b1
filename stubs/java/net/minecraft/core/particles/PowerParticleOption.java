// Stand-in of net.minecraft.core.particles.PowerParticleOption.
package net.minecraft.core.particles;

public record PowerParticleOption(ParticleType<PowerParticleOption> getType, float power) implements ParticleOptions {
    public static PowerParticleOption create(ParticleType<PowerParticleOption> type, float power) { return new PowerParticleOption(type, power); }
}
