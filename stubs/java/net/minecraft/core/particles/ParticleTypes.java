// Stand-in of net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

/**
 * Each type is only a named object, not entered in any registry, unlike the game's ParticleTypes,
 * which registers every type in the particle type registry.
 */
public class ParticleTypes {
    public static final ParticleType<BlockParticleOption> BLOCK = new ParticleType<>("minecraft:block");
    public static final SimpleParticleType CRIT = new SimpleParticleType("minecraft:crit");
    public static final ParticleType<PowerParticleOption> DRAGON_BREATH = new ParticleType<>("minecraft:dragon_breath");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("minecraft:electric_spark");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("minecraft:enchant");
    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType("minecraft:enchanted_hit");
    public static final SimpleParticleType END_ROD = new SimpleParticleType("minecraft:end_rod");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("minecraft:explosion");
    public static final SimpleParticleType FLAME = new SimpleParticleType("minecraft:flame");
    public static final ParticleType<ColorParticleOption> FLASH = new ParticleType<>("minecraft:flash");
    public static final SimpleParticleType HAPPY_VILLAGER = new SimpleParticleType("minecraft:happy_villager");
    public static final ParticleType<ItemParticleOption> ITEM = new ParticleType<>("minecraft:item");
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("minecraft:large_smoke");
    public static final SimpleParticleType LAVA = new SimpleParticleType("minecraft:lava");
    public static final SimpleParticleType PORTAL = new SimpleParticleType("minecraft:portal");
    public static final SimpleParticleType SMOKE = new SimpleParticleType("minecraft:smoke");
    public static final SimpleParticleType SNOWFLAKE = new SimpleParticleType("minecraft:snowflake");
    public static final SimpleParticleType SONIC_BOOM = new SimpleParticleType("minecraft:sonic_boom");
    public static final SimpleParticleType SOUL = new SimpleParticleType("minecraft:soul");
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType("minecraft:soul_fire_flame");
    public static final SimpleParticleType SWEEP_ATTACK = new SimpleParticleType("minecraft:sweep_attack");
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("minecraft:totem_of_undying");
    public static final SimpleParticleType WITCH = new SimpleParticleType("minecraft:witch");
}
