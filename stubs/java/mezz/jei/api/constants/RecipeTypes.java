// Stand-in of mezz.jei.api.constants.RecipeTypes.
package mezz.jei.api.constants;

import mezz.jei.api.recipe.RecipeType;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

public class RecipeTypes {
    /**
     * Only CRAFTING is defined, unlike JEI's many vanilla recipe types.
     */
    @SuppressWarnings("unchecked")
    public static final RecipeType<RecipeHolder<CraftingRecipe>> CRAFTING =
            RecipeType.create("minecraft", "crafting", (Class<RecipeHolder<CraftingRecipe>>) (Class<?>) RecipeHolder.class);
}
