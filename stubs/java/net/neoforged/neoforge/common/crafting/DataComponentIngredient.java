// Stand-in of net.neoforged.neoforge.common.crafting.DataComponentIngredient.
package net.neoforged.neoforge.common.crafting;

import java.util.List;
import java.util.Objects;
import net.minecraft.core.HolderSet;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ComponentPatch;
import net.minecraft.world.item.crafting.Ingredient;

public class DataComponentIngredient {
    public static Ingredient of(boolean strict, ItemStack stack) {
        ItemStack reference = stack.copy();
        ComponentPatch wanted = reference.getComponentsPatch();
        return new Ingredient(HolderSet.direct(Item::builtInRegistryHolder, List.of(reference.getItem())), s -> strict
                ? ItemStack.isSameItemSameComponents(reference, s)
                : wanted.changes().entrySet().stream().allMatch(e -> Objects.equals(s.get(e.getKey()), e.getValue().orElse(null))));
    }
}
