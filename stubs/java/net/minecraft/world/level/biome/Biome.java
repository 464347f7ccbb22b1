// Stand-in of net.minecraft.world.level.biome.Biome: a biome's climate.
package net.minecraft.world.level.biome;

public final class Biome {
    private final float baseTemperature;
    public Biome(float baseTemperature) { this.baseTemperature = baseTemperature; }
    public float getBaseTemperature() { return baseTemperature; }
}
