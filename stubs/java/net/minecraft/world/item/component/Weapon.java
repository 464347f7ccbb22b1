// Stand-in of net.minecraft.world.item.component.Weapon.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record Weapon(int itemDamagePerAttack, float disableBlockingForSeconds) {
    public static final Codec<Weapon> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("item_damage_per_attack", 1).forGetter(Weapon::itemDamagePerAttack),
            Codec.FLOAT.optionalFieldOf("disable_blocking_for_seconds", 0f).forGetter(Weapon::disableBlockingForSeconds)).apply(i, Weapon::new));
}
