// Stand-in of net.minecraft.tags.ItemTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> ARROWS = create("arrows");
    public static final TagKey<Item> FLOWERS = create("flowers");
    public static final TagKey<Item> LEAVES = create("leaves");
    public static final TagKey<Item> SAPLINGS = create("saplings");
    public static final TagKey<Item> SWORDS = create("swords");
    private static TagKey<Item> create(String name) { return TagKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name)); }
}
