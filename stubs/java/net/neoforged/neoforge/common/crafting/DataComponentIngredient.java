// Stand-in of net.neoforged.neoforge.common.crafting.DataComponentIngredient.
package net.neoforged.neoforge.common.crafting;

public class DataComponentIngredient {
}
