// Stand-in of net.minecraft.world.item.ItemStackTemplate.
package net.minecraft.world.item;

public record ItemStackTemplate(Item item, int count) {
    public ItemStackTemplate(Item item) { this(item, 1); }
    public ItemStack create() { return new ItemStack(item, count); }
}
