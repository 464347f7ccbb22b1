// Stand-in of net.neoforged.neoforge.registries.DeferredItem.
package net.neoforged.neoforge.registries;

public class DeferredItem<T extends net.minecraft.world.item.Item> extends DeferredHolder<net.minecraft.world.item.Item, T> implements net.minecraft.world.level.ItemLike {
}
