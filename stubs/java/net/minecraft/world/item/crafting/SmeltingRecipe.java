// Stand-in of net.minecraft.world.item.crafting.SmeltingRecipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

/**
 * No cooking book category is read or stored, unlike the game's cooking recipes, whose codec also
 * takes one.
 */
public class SmeltingRecipe implements Recipe<SingleRecipeInput> {
    public static final MapCodec<SmeltingRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(SmeltingRecipe::group),
            Ingredient.CODEC.fieldOf("ingredient").forGetter(SmeltingRecipe::input),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
            Codec.FLOAT.optionalFieldOf("experience", 0f).forGetter(SmeltingRecipe::experience),
            Codec.INT.optionalFieldOf("cookingtime", 200).forGetter(SmeltingRecipe::cookingTime)).apply(i, SmeltingRecipe::new));
    private final String group;
    private final Ingredient input;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;
    public SmeltingRecipe(String group, Ingredient input, ItemStack result, float experience, int cookingTime) {
        this.group = group;
        this.input = input;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }
    public String group() { return group; }
    public Ingredient input() { return input; }
    public float experience() { return experience; }
    public int cookingTime() { return cookingTime; }
    @Override public boolean matches(SingleRecipeInput in, Level level) { return input.test(in.item()); }
    @Override public ItemStack assemble(SingleRecipeInput in) { return result.copy(); }
    @Override public RecipeSerializer<SmeltingRecipe> getSerializer() { return RecipeSerializer.SMELTING_RECIPE; }
    @Override public RecipeType<SmeltingRecipe> getType() { return RecipeType.SMELTING; }
    @Override public PlacementInfo placementInfo() { return new PlacementInfo(List.of(input)); }
    /**
     * Shows only the result slot, while the game's furnace display also carries the ingredient,
     * fuel, station, cooking time and experience.
     */
    @Override public List<RecipeDisplay> display() { return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(result))); }
}
