// Stand-in of net.minecraft.world.item.crafting.CraftingRecipe.
package net.minecraft.world.item.crafting;

public interface CraftingRecipe extends Recipe<CraftingInput> {
    CraftingBookCategory category();
    @Override default RecipeType<CraftingRecipe> getType() { return RecipeType.CRAFTING; }
}
