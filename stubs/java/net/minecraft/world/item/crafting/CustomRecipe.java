// Stand-in of net.minecraft.world.item.crafting.CustomRecipe.
package net.minecraft.world.item.crafting;

public abstract class CustomRecipe implements CraftingRecipe {
}
