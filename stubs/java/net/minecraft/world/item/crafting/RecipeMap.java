// Stand-in of net.minecraft.world.item.crafting.RecipeMap: recipes by id and by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public final class RecipeMap {
    public static final RecipeMap EMPTY = create(List.of());
    private final Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey;
    private final Map<RecipeType<?>, List<RecipeHolder<?>>> byType;
    private RecipeMap(Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey, Map<RecipeType<?>, List<RecipeHolder<?>>> byType) {
        this.byKey = byKey;
        this.byType = byType;
    }
    public static RecipeMap create(Collection<RecipeHolder<?>> recipes) {
        Map<ResourceKey<Recipe<?>>, RecipeHolder<?>> byKey = new LinkedHashMap<>();
        Map<RecipeType<?>, List<RecipeHolder<?>>> byType = new LinkedHashMap<>();
        for (RecipeHolder<?> holder : recipes) {
            byKey.put(holder.id(), holder);
            byType.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
        }
        return new RecipeMap(byKey, byType);
    }
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> Collection<RecipeHolder<T>> byType(RecipeType<T> type) {
        return (Collection<RecipeHolder<T>>) (Collection<?>) byType.getOrDefault(type, List.of());
    }
    public RecipeHolder<?> byKey(ResourceKey<Recipe<?>> id) { return byKey.get(id); }
    /**
     * There is no empty-input check here, unlike the game, which gives an empty stream for an
     * empty input without testing any recipe.
     */
    public <I extends RecipeInput, T extends Recipe<I>> Stream<RecipeHolder<T>> getRecipesFor(RecipeType<T> type, I input, Level level) {
        return this.<I, T>byType(type).stream().filter(h -> h.value().matches(input, level));
    }
}
