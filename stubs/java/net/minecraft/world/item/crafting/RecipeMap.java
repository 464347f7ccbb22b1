// Stand-in of net.minecraft.world.item.crafting.RecipeMap.
package net.minecraft.world.item.crafting;

public class RecipeMap {
}
