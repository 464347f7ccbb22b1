// Stand-in of net.minecraft.world.item.crafting.RecipeInput.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

public interface RecipeInput {
    ItemStack getItem(int index);
    int size();
}
