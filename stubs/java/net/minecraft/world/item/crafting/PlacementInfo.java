// Stand-in of net.minecraft.world.item.crafting.PlacementInfo: the ingredients a recipe asks to be placed.
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
    public static final PlacementInfo NOT_PLACEABLE = new PlacementInfo(List.of());
    public PlacementInfo { ingredients = List.copyOf(ingredients); }
}
