// Stand-in of net.minecraft.core.particles.ItemParticleOption.
package net.minecraft.core.particles;

import net.minecraft.world.item.Item;

public record ItemParticleOption(ParticleType<ItemParticleOption> getType, Item item) implements ParticleOptions {}
