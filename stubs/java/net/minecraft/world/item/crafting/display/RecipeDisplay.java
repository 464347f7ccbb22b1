// Stand-in of net.minecraft.world.item.crafting.display.RecipeDisplay: how a recipe is shown, here its result slot.
package net.minecraft.world.item.crafting.display;

public record RecipeDisplay(SlotDisplay result) {
}
