// Stand-in of net.minecraft.tags.ItemTags.
package net.minecraft.tags;

public class ItemTags {
}
