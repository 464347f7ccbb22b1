// Stand-in of mezz.jei.api.recipe.category.IRecipeCategory.
package mezz.jei.api.recipe.category;

public interface IRecipeCategory<T> {
}
