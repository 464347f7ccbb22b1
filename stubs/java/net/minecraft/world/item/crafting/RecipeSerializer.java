// Stand-in of net.minecraft.world.item.crafting.RecipeSerializer.
package net.minecraft.world.item.crafting;

public class RecipeSerializer<T extends Recipe<?>> {
}
