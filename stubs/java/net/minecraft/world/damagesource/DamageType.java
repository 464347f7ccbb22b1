// Stand-in of net.minecraft.world.damagesource.DamageType.
package net.minecraft.world.damagesource;

public record DamageType(String msgId, float exhaustion) {
    /**
     * Only message_id and exhaustion are read; Minecraft's codec also requires scaling.
     */
    public static final com.mojang.serialization.Codec<DamageType> CODEC = com.mojang.serialization.codecs.RecordCodecBuilder.create(i -> i.group(
            com.mojang.serialization.Codec.STRING.fieldOf("message_id").forGetter(DamageType::msgId),
            com.mojang.serialization.Codec.FLOAT.fieldOf("exhaustion").forGetter(DamageType::exhaustion)).apply(i, DamageType::new));
}
