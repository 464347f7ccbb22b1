// Stand-in of net.minecraft.world.item.crafting.ShapedRecipe: a pattern of ingredients, mirrored or not.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class ShapedRecipe implements CraftingRecipe {
    public static final MapCodec<ShapedRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
            Codec.STRING.xmap(s -> CraftingBookCategory.valueOf(s.toUpperCase(Locale.ROOT)), c -> c.name().toLowerCase(Locale.ROOT))
                    .optionalFieldOf("category", CraftingBookCategory.MISC).forGetter(ShapedRecipe::category),
            Codec.unboundedMap(Codec.STRING, Ingredient.CODEC).fieldOf("key").forGetter(r -> r.key),
            Codec.STRING.listOf().fieldOf("pattern").forGetter(r -> r.pattern),
            ItemStack.CODEC.fieldOf("result").forGetter(r -> r.result)).apply(i, ShapedRecipe::new));
    private final CraftingBookCategory category;
    private final Map<String, Ingredient> key;
    private final List<String> pattern;
    private final ItemStack result;
    public ShapedRecipe(CraftingBookCategory category, Map<String, Ingredient> key, List<String> pattern, ItemStack result) {
        this.category = category; this.key = key; this.pattern = pattern; this.result = result;
    }
    @Override public CraftingBookCategory category() { return category; }
    /**
     * A pattern symbol missing from the key gives null and so asks for an empty slot, unlike the
     * game, whose codec rejects a pattern naming an undefined symbol.
     */
    private Ingredient at(int x, int y) { char c = pattern.get(y).charAt(x); return c == ' ' ? null : key.get(String.valueOf(c)); }
    @Override public boolean matches(CraftingInput input, Level level) {
        // The width comes from the first row alone, and rows of unequal length are not checked,
        // unlike the game's codec, which rejects uneven rows.
        int w = pattern.get(0).length(), h = pattern.size();
        if (input.width() != w || input.size() != w * h) return false;
        return matches(input, w, h, false) || matches(input, w, h, true);
    }
    private boolean matches(CraftingInput input, int w, int h, boolean mirrored) {
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) {
            Ingredient ing = at(mirrored ? w - 1 - x : x, y);
            ItemStack stack = input.getItem(x + y * w);
            if (ing == null ? !stack.isEmpty() : !ing.test(stack)) return false;
        }
        return true;
    }
    @Override public ItemStack assemble(CraftingInput input) { return result.copy(); }
    @Override public RecipeSerializer<ShapedRecipe> getSerializer() { return RecipeSerializer.SHAPED_RECIPE; }
    @Override public PlacementInfo placementInfo() {
        List<Ingredient> ingredients = new ArrayList<>();
        for (int y = 0; y < pattern.size(); y++) for (int x = 0; x < pattern.get(y).length(); x++) if (at(x, y) != null) ingredients.add(at(x, y));
        return new PlacementInfo(ingredients);
    }
    @Override public List<RecipeDisplay> display() { return List.of(new RecipeDisplay(new SlotDisplay.ItemStackSlotDisplay(result))); }
}
