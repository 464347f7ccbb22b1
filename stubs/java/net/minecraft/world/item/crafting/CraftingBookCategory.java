// Stand-in of net.minecraft.world.item.crafting.CraftingBookCategory.
package net.minecraft.world.item.crafting;

/**
 * Has only two of the game's four categories: building and redstone are not defined, so data
 * naming them fails to parse.
 */
public enum CraftingBookCategory {
    MISC, EQUIPMENT
}
