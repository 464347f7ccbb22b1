// Stand-in of mezz.jei.api.recipe.RecipeType.
package mezz.jei.api.recipe;

public final class RecipeType<T> {
}
