// Stand-in of net.minecraft.world.item.crafting.ShapelessRecipe.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapelessRecipe implements CraftingRecipe {
    /**
     * The ingredient list has no size bounds here, unlike the game, which accepts one to nine
     * ingredients.
     */
    public static final MapCodec<ShapelessRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.optionalFieldOf("group", "").forGetter(ShapelessRecipe::group),
            Codec.STRING.xmap(s -> CraftingBookCategory.valueOf(s.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT))
                    .optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapelessRecipe::category),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result),
            Ingredient.CODEC.listOf().fieldOf("ingredients").forGetter(r -> r.ingredients)).apply(i, ShapelessRecipe::new));
    private final String group;
    private final CraftingBookCategory category;
    private final ItemStack result;
    private final List<Ingredient> ingredients;
    public ShapelessRecipe(String group, CraftingBookCategory category, ItemStack result, List<Ingredient> ingredients) {
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = List.copyOf(ingredients);
    }
    public String group() { return group; }
    @Override public CraftingBookCategory category() { return category; }
    @Override public boolean matches(CraftingInput input, Level level) {
        List<ItemStack> items = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) if (!input.getItem(i).isEmpty()) items.add(input.getItem(i));
        return items.size() == ingredients.size() && assign(items, new boolean[items.size()], 0);
    }
    private boolean assign(List<ItemStack> items, boolean[] used, int next) {
        if (next == ingredients.size()) return true;
        for (int i = 0; i < items.size(); i++) {
            if (used[i] || !ingredients.get(next).test(items.get(i))) continue;
            used[i] = true;
            if (assign(items, used, next + 1)) return true;
            used[i] = false;
        }
        return false;
    }
    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
    @Override public RecipeSerializer<ShapelessRecipe> getSerializer() { return RecipeSerializer.SHAPELESS_RECIPE; }
    @Override public PlacementInfo placementInfo() { return new PlacementInfo(ingredients); }
    @Override public List<RecipeDisplay> display() { return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(result))); }
}
