// Stand-in of net.minecraft.core.particles.ColorParticleOption.
package net.minecraft.core.particles;

public record ColorParticleOption(ParticleType<ColorParticleOption> getType, int color) implements ParticleOptions {
    public static ColorParticleOption create(ParticleType<ColorParticleOption> type, int color) { return new ColorParticleOption(type, color); }
}
