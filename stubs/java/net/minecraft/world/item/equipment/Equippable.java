// Stand-in of net.minecraft.world.item.equipment.Equippable.
package net.minecraft.world.item.equipment;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EquipmentSlot;

public record Equippable(EquipmentSlot slot, Holder<SoundEvent> equipSound, Optional<ResourceKey<EquipmentAsset>> assetId) {
    /**
     * The equip_sound field is required here, though it is optional in the game.
     */
    public static final Codec<Equippable> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.xmap(EquipmentSlot::byName, EquipmentSlot::getName).fieldOf("slot").forGetter(Equippable::slot),
            Codec.STRING.<Holder<SoundEvent>>xmap(s -> Holder.direct(new SoundEvent(Identifier.parse(s))), h -> h.value().location().toString()).fieldOf("equip_sound").forGetter(Equippable::equipSound),
            Codec.STRING.xmap(s -> ResourceKey.create(EquipmentAssets.ROOT_ID, Identifier.parse(s)), k -> k.identifier().toString()).optionalFieldOf("asset_id").forGetter(Equippable::assetId))
            .apply(i, Equippable::new));
    public static Builder builder(EquipmentSlot slot) { return new Builder(slot); }
    public static final class Builder {
        private final EquipmentSlot slot;
        /**
         * Stays null unless set, unlike the game's builder, which starts with the generic armor
         * equip sound.
         */
        private Holder<SoundEvent> equipSound;
        private ResourceKey<EquipmentAsset> asset;
        private Builder(EquipmentSlot slot) { this.slot = slot; }
        public Builder setEquipSound(Holder<SoundEvent> sound) { equipSound = sound; return this; }
        public Builder setAsset(ResourceKey<EquipmentAsset> asset) { this.asset = asset; return this; }
        public Equippable build() { return new Equippable(slot, equipSound, Optional.ofNullable(asset)); }
    }
}
