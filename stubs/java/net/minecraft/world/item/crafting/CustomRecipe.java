// Stand-in of net.minecraft.world.item.crafting.CustomRecipe: a crafting recipe whose matching is code, not data.
package net.minecraft.world.item.crafting;

import java.util.List;
import net.minecraft.world.item.crafting.display.RecipeDisplay;

public abstract class CustomRecipe implements CraftingRecipe {
    @Override public abstract RecipeSerializer<? extends CustomRecipe> getSerializer();
    @Override public CraftingBookCategory category() { return CraftingBookCategory.MISC; }
    @Override public PlacementInfo placementInfo() { return PlacementInfo.NOT_PLACEABLE; }
    @Override public List<RecipeDisplay> display() { return List.of(); }
}
