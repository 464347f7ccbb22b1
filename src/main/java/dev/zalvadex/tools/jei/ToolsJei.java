/*
 * Connects this mod's items to the JEI recipe viewer. Stacks that differ only by data would
 * otherwise not be reachable, so it adds virtual shapeless crafting recipes made from real part
 * stacks: tools and shuriken for every material, armor for smithable materials only. Subtype
 * interpreters make stacks of one item with different material or part data show as separate
 * entries. The smithing categories, catalysts and recipes are handed to SmithJei, and at runtime
 * retired items and the chisel are removed from the ingredient list.
 */
package dev.zalvadex.tools.jei;

import dev.zalvadex.tools.ArmorPiece;
import dev.zalvadex.tools.ArmorType;
import dev.zalvadex.tools.Materials;
import dev.zalvadex.tools.PartItem;
import dev.zalvadex.tools.PartType;
import dev.zalvadex.tools.Shuriken;
import dev.zalvadex.tools.Smithing;
import dev.zalvadex.tools.ToolItem;
import dev.zalvadex.tools.ToolType;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.neoforge.common.crafting.DataComponentIngredient;

/**
 * Dynamic stacks hide from JEI, so virtual recipes make everything reachable:
 * tools from fixed part lists, shuriken from the blade list — all items
 * exist, only the rule is virtual.
 */
@JeiPlugin
public class ToolsJei implements IModPlugin {

    @Override
    public Identifier getPluginUid() {
        return Identifier.fromNamespaceAndPath("pftools", "jei");
    }

    @Override
    public void onRuntimeAvailable(IJeiRuntime runtime) {
        // hide retired items and the chisel from the ingredient list
        java.util.List<ItemStack> retired = new java.util.ArrayList<>(
                dev.zalvadex.tools.Retired.items().stream().map(ItemStack::new).toList());
        retired.add(new ItemStack(Smithing.CHISEL.get()));
        if (!retired.isEmpty()) {
            runtime.getIngredientManager().removeIngredientsAtRuntime(
                    mezz.jei.api.constants.VanillaTypes.ITEM_STACK, retired);
        }
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration reg) {
        // JEI collapses stacks of one item into one entry unless the material
        // or part data is part of the subtype UID
        ISubtypeInterpreter<ItemStack> material = new ISubtypeInterpreter<>() {
            @Override
            public Object getSubtypeData(ItemStack is, UidContext ctx) {
                return PartItem.material(is);
            }

            @Override
            public String getLegacyStringSubtypeInfo(ItemStack is, UidContext ctx) {
                return PartItem.material(is);
            }
        };
        // Tools and armor are keyed by their ordered part materials joined with commas. For
        // example, a pickaxe built from three iron parts becomes "iron,iron,iron", and a different
        // order gives a different key.
        ISubtypeInterpreter<ItemStack> parts = new ISubtypeInterpreter<>() {
            @Override
            public Object getSubtypeData(ItemStack is, UidContext ctx) {
                return String.join(",", ToolItem.parts(is));
            }

            @Override
            public String getLegacyStringSubtypeInfo(ItemStack is, UidContext ctx) {
                return String.join(",", ToolItem.parts(is));
            }
        };
        dev.zalvadex.tools.PFTools.PARTS.values()
                .forEach(p -> reg.registerSubtypeInterpreter(p.get(), material));
        reg.registerSubtypeInterpreter(dev.zalvadex.tools.PFTools.SHURIKEN.get(), material);
        dev.zalvadex.tools.PFTools.TOOLS.values()
                .forEach(t -> reg.registerSubtypeInterpreter(t.get(), parts));
        dev.zalvadex.tools.PFTools.ARMOR.values()
                .forEach(t -> reg.registerSubtypeInterpreter(t.get(), parts));
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration reg) {
        SmithJei.categories(reg);
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration reg) {
        SmithJei.catalysts(reg);
    }

    @Override
    public void registerRecipes(IRecipeRegistration reg) {
        // The custom categories' recipes are registered first, then the virtual crafting recipes
        // are added to JEI's own crafting category.
        SmithJei.recipes(reg);
        java.util.List<RecipeHolder<CraftingRecipe>> out = new java.util.ArrayList<>();
        for (ToolType tool : ToolType.values()) {
            for (Materials.Mat m : Materials.all()) {
                NonNullList<Ingredient> ins = NonNullList.create();
                for (PartType part : tool.parts()) {
                    // The ingredient is non-strict, so it matches by the components the part stack
                    // carries and does not demand an exact component set. There is one ingredient
                    // per entry in tool.parts(), in that order.
                    ins.add(DataComponentIngredient.of(false, PartItem.of(part, m.id())));
                }
                // The material list is the same length as the ingredient list, so the result shows
                // a tool made wholly of m. Each recipe id pftools:jei/<tool>/<material> is unique
                // per pair.
                ItemStack result = ToolItem.build(tool,
                        java.util.Collections.nCopies(tool.parts().size(), m.id()));
                out.add(dev.zalvadex.tools.Compat.holder(
                        Identifier.fromNamespaceAndPath("pftools",
                                "jei/" + tool.id() + "/" + m.id()),
                        new ShapelessRecipe("", CraftingBookCategory.EQUIPMENT,
                                result, ins)));
            }
        }
        // shuriken: 4 blades of one material
        for (Materials.Mat m : Materials.all()) {
            NonNullList<Ingredient> ins = NonNullList.create();
            // Four copies of the same blade ingredient make the shuriken recipe need four blades
            // of one material.
            for (int i = 0; i < 4; i++) {
                ins.add(DataComponentIngredient.of(false,
                        PartItem.of(PartType.SHURIKEN_BLADE, m.id())));
            }
            ItemStack result = Shuriken.of(m.id());
            out.add(dev.zalvadex.tools.Compat.holder(
                    Identifier.fromNamespaceAndPath("pftools",
                            "jei/shuriken/" + m.id()),
                    new ShapelessRecipe("", CraftingBookCategory.EQUIPMENT, result, ins)));
        }
        // armor: fixed part list per piece, like tools, smithable materials only
        for (ArmorType armor : ArmorType.values()) {
            for (Materials.Mat m : Materials.all()) {
                // Unlike tools, armor recipes skip materials that cannot be smithed.
                if (!m.smith()) {
                    continue;
                }
                NonNullList<Ingredient> ins = NonNullList.create();
                for (PartType part : armor.parts()) {
                    ins.add(DataComponentIngredient.of(false, PartItem.of(part, m.id())));
                }
                ItemStack result = ArmorPiece.build(armor,
                        java.util.Collections.nCopies(armor.parts().size(), m.id()));
                out.add(dev.zalvadex.tools.Compat.holder(
                        Identifier.fromNamespaceAndPath("pftools",
                                "jei/" + armor.id() + "/" + m.id()),
                        new ShapelessRecipe("", CraftingBookCategory.EQUIPMENT,
                                result, ins)));
            }
        }
        reg.addRecipes(RecipeTypes.CRAFTING, out);

        // help lines for the smithing blocks and the molten glass bucket
        for (Item item : List.of(Smithing.PART_BENCH.get().asItem(),
                Smithing.FORGE.get().asItem(), Smithing.SMITH_ANVIL.get().asItem(),
                Smithing.MOLTEN_GLASS_BUCKET.get())) {
            // Each block and the bucket gets an info page keyed by its registry path, so an item
            // at path X uses pftools.jei.X.
            reg.addItemStackInfo(new ItemStack(item),
                    Component.translatable("pftools.jei." + BuiltInRegistries.ITEM.getKey(item).getPath()));
        }

        // a help line for every die
        Smithing.DIES.values().forEach(d -> reg.addItemStackInfo(
                new ItemStack(d.get()), Component.translatable("pftools.jei.die")));
    }
}
