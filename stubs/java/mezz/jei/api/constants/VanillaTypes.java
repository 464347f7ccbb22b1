// Stand-in of mezz.jei.api.constants.VanillaTypes.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.world.item.ItemStack;

public class VanillaTypes {
    /**
     * JEI's constant also names Item as its base class; here only ItemStack.
     */
    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;
}
