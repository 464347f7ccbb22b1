// Stand-in of net.minecraft.world.item.crafting.RecipeManager.
package net.minecraft.world.item.crafting;

public class RecipeManager {
}
