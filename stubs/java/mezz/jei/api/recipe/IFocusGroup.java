// Stand-in of mezz.jei.api.recipe.IFocusGroup.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
