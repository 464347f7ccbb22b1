// Stand-in of net.minecraft.world.item.crafting.CraftingInput: a crafting grid trimmed to its filled area.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

public final class CraftingInput implements RecipeInput {
    private final int width;
    private final List<ItemStack> items;
    private CraftingInput(int width, List<ItemStack> items) {
        this.width = width;
        this.items = items;
    }
    public static CraftingInput of(int width, int height, List<ItemStack> items) {
        int minX = width, minY = height, maxX = -1, maxY = -1;
        for (int y = 0; y < height; y++) for (int x = 0; x < width; x++) {
            if (items.get(x + y * width).isEmpty()) continue;
            minX = Math.min(minX, x); minY = Math.min(minY, y); maxX = Math.max(maxX, x); maxY = Math.max(maxY, y);
        }
        if (maxX < 0) return new CraftingInput(0, List.of());
        List<ItemStack> trimmed = new ArrayList<>();
        for (int y = minY; y <= maxY; y++) for (int x = minX; x <= maxX; x++) trimmed.add(items.get(x + y * width));
        return new CraftingInput(maxX - minX + 1, trimmed);
    }
    public int width() { return width; }
    @Override public ItemStack getItem(int index) { return items.get(index); }
    @Override public int size() { return items.size(); }
}
