// Stand-in of mezz.jei.api.gui.builder.IRecipeLayoutBuilder.
package mezz.jei.api.gui.builder;

public class IRecipeLayoutBuilder {
}
