// Stand-in of net.minecraft.world.item.component.ItemAttributeModifiers.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public record ItemAttributeModifiers(List<Entry> modifiers) {
    public static final ItemAttributeModifiers EMPTY = new ItemAttributeModifiers(List.of());
    public static final Codec<ItemAttributeModifiers> CODEC = Entry.CODEC.listOf().xmap(ItemAttributeModifiers::new, ItemAttributeModifiers::modifiers);
    public ItemAttributeModifiers { modifiers = List.copyOf(modifiers); }
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {
        /**
         * A missing "slot" field defaults to MAINHAND here, unlike the game, where it defaults to
         * ANY, so an entry without a slot applies to the main hand only.
         */
        static final Codec<Entry> CODEC = RecordCodecBuilder.create(i -> i.group(
                HolderSetCodec.of(BuiltInRegistries.ATTRIBUTE).comapFlatMap(s -> s.size() == 1 ? DataResult.success(s.contents().get(0)) : DataResult.error(() -> "Expected one attribute"),
                        h -> HolderSet.direct(x -> x, List.of(h))).fieldOf("type").forGetter(Entry::attribute),
                Codec.STRING.xmap(Identifier::parse, Identifier::toString).fieldOf("id").forGetter(e -> e.modifier().id()),
                Codec.DOUBLE.fieldOf("amount").forGetter(e -> e.modifier().amount()),
                Codec.STRING.xmap(s -> AttributeModifier.Operation.valueOf(s.toUpperCase(Locale.ROOT)), o -> o.name().toLowerCase(Locale.ROOT)).fieldOf("operation").forGetter(e -> e.modifier().operation()),
                Codec.STRING.xmap(s -> EquipmentSlotGroup.valueOf(s.toUpperCase(Locale.ROOT)), g -> g.name().toLowerCase(Locale.ROOT)).optionalFieldOf("slot", EquipmentSlotGroup.MAINHAND).forGetter(Entry::slot))
                .apply(i, (attribute, id, amount, operation, slot) -> new Entry(attribute, new AttributeModifier(id, amount, operation), slot)));
    }
    public static Builder builder() { return new Builder(); }
    public void forEach(EquipmentSlot slot, BiConsumer<Holder<Attribute>, AttributeModifier> action) {
        for (Entry e : modifiers) if (e.slot().test(slot)) action.accept(e.attribute(), e.modifier());
    }
    public static class Builder {
        private final List<Entry> entries = new ArrayList<>();
        public Builder add(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) { entries.add(new Entry(attribute, modifier, slot)); return this; }
        public ItemAttributeModifiers build() { return new ItemAttributeModifiers(entries); }
    }
}
