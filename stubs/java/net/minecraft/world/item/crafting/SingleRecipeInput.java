// Stand-in of net.minecraft.world.item.crafting.SingleRecipeInput.
package net.minecraft.world.item.crafting;

public record SingleRecipeInput(net.minecraft.world.item.ItemStack item) implements RecipeInput {
}
