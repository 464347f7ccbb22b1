// Stand-in of net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

public class ShapelessRecipe implements CraftingRecipe {
}
