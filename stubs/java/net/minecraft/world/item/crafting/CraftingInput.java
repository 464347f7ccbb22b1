// Stand-in of net.minecraft.world.item.crafting.CraftingInput.
package net.minecraft.world.item.crafting;

public class CraftingInput implements RecipeInput {
}
