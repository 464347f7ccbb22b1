// Stand-in of net.minecraft.world.item.crafting.RecipeInput.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
