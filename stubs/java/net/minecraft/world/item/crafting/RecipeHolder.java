// Stand-in of net.minecraft.world.item.crafting.RecipeHolder.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(net.minecraft.resources.ResourceKey<Recipe<?>> id, T value) {
}
