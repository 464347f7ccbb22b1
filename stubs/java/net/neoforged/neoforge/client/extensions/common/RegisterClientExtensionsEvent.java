// Stand-in of net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent.
package net.neoforged.neoforge.client.extensions.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.item.Item;

public class RegisterClientExtensionsEvent extends net.neoforged.bus.api.Event {
    private final Map<Item, List<IClientItemExtensions>> items = new LinkedHashMap<>();
    /**
     * Duplicates are kept here, while NeoForge rejects a second registration for the same item.
     */
    public void registerItem(IClientItemExtensions extensions, Item... targets) { for (Item item : targets) items.computeIfAbsent(item, i -> new ArrayList<>()).add(extensions); }
    public Map<Item, List<IClientItemExtensions>> getItems() { return items; }
}
