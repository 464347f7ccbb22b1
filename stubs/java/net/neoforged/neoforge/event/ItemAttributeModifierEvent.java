// Stand-in of net.neoforged.neoforge.event.ItemAttributeModifierEvent.
package net.neoforged.neoforge.event;

public class ItemAttributeModifierEvent {
}
