// Stand-in of net.neoforged.neoforge.event.ItemAttributeModifierEvent.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;

public class ItemAttributeModifierEvent extends net.neoforged.bus.api.Event {
    private final ItemStack stack;
    private final List<Entry> modifiers;
    public ItemAttributeModifierEvent(ItemStack stack, List<Entry> defaults) { this.stack = stack; this.modifiers = new ArrayList<>(defaults); }
    public ItemStack getItemStack() { return stack; }
    public List<Entry> getModifiers() { return List.copyOf(modifiers); }
    public void addModifier(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) { modifiers.add(new Entry(attribute, modifier, slot)); }
    public void clearModifiers() { modifiers.clear(); }
    public record Entry(Holder<Attribute> attribute, AttributeModifier modifier, EquipmentSlotGroup slot) {}
}
