// Stand-in of net.neoforged.neoforge.capabilities.ItemCapability.
package net.neoforged.neoforge.capabilities;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ItemCapability<T, C> {
    private final String name;
    private final Map<Item, ICapabilityProvider<ItemStack, C, T>> providers = new ConcurrentHashMap<>();
    ItemCapability(String name) { this.name = name; }
    void registerItem(Item item, ICapabilityProvider<ItemStack, C, T> provider) { providers.put(item, provider); }
    public T getCapability(ItemStack stack, C context) {
        ICapabilityProvider<ItemStack, C, T> provider = stack.isEmpty() ? null : providers.get(stack.getItem());
        return provider == null ? null : provider.getCapability(stack, context);
    }
    @Override public String toString() { return "ItemCapability[" + name + "]"; }
}
