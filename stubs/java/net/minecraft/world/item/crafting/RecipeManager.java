// Stand-in of net.minecraft.world.item.crafting.RecipeManager: the server's loaded recipes.
package net.minecraft.world.item.crafting;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private RecipeMap recipes;
    public RecipeManager(RecipeMap recipes) { this.recipes = recipes; }
    private void apply(RecipeMap recipes, ResourceManager resources, ProfilerFiller profiler) { this.recipes = recipes; }
    /**
     * Empty here, so recipes are kept whatever features are enabled, unlike the game, which keeps
     * only recipes whose features are on.
     */
    public void finalizeRecipeLoading(FeatureFlagSet enabledFeatures) {}
    public RecipeMap recipeMap() { return recipes; }
    public Optional<RecipeHolder<?>> byKey(ResourceKey<Recipe<?>> id) { return Optional.ofNullable(recipes.byKey(id)); }
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        return recipes.getRecipesFor(type, input, level).findFirst();
    }
}
