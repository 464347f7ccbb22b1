// Stand-in of JEI's runtime (mezz.jei.library): finds the @JeiPlugin classes of the mods, runs their registration and keeps what was registered.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.subtypes.ISubtypeInterpreter;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;
import mezz.jei.api.runtime.IIngredientManager;
import mezz.jei.api.runtime.IJeiRuntime;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class JeiRuntime implements IJeiRuntime, IIngredientManager, IJeiHelpers, IGuiHelper, ISubtypeRegistration,
        IRecipeCategoryRegistration, IRecipeCatalystRegistration, IRecipeRegistration {
    public record Info(ItemStack stack, List<Component> lines) {}
    public record Slot(RecipeIngredientRole role, int x, int y, List<ItemStack> stacks) {}
    private final Map<Item, ISubtypeInterpreter<ItemStack>> subtypes = new LinkedHashMap<>();
    public final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<ItemStack>> catalysts = new LinkedHashMap<>();
    public final Map<RecipeType<?>, List<Object>> recipes = new LinkedHashMap<>();
    public final List<Info> info = new ArrayList<>();
    private final List<ItemStack> hidden = new ArrayList<>();

    /** Loads every @JeiPlugin class of the classpath folders and runs the plugins through JEI's start, phase by phase. */
    public static JeiRuntime start() throws Exception {
        JeiRuntime jei = new JeiRuntime();
        List<IModPlugin> plugins = new ArrayList<>();
        for (Class<?> c : host.Launcher.annotated(JeiPlugin.class, net.minecraft.server.ReloadableServerResources.folders("", 0)))
            plugins.add((IModPlugin) c.getConstructor().newInstance());
        // Only these five hooks run, whereas JEI's start also calls others, such as
        // registerIngredients and registerGuiHandlers.
        plugins.forEach(p -> p.registerItemSubtypes(jei));
        plugins.forEach(p -> p.registerCategories(jei));
        plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        plugins.forEach(p -> p.registerRecipes(jei));
        plugins.forEach(p -> p.onRuntimeAvailable(jei));
        return jei;
    }

    /** The ingredient's identity: the item's id, followed by its subtype data when the item has an interpreter. */
    public String uid(ItemStack stack) {
        ISubtypeInterpreter<ItemStack> in = subtypes.get(stack.getItem());
        Object data = in == null ? null : in.getSubtypeData(stack, UidContext.Ingredient);
        return BuiltInRegistries.ITEM.getKey(stack.getItem()) + (data == null ? "" : ":" + data);
    }
    public boolean isHidden(ItemStack stack) { return hidden.stream().anyMatch(h -> uid(h).equals(uid(stack))); }
    /** The recipe's slots as its category lays them out. */
    @SuppressWarnings("unchecked")
    public <T> List<Slot> layout(RecipeType<T> type, T recipe) {
        List<Slot> slots = new ArrayList<>();
        IRecipeLayoutBuilder builder = (role, x, y) -> {
            Slot slot = new Slot(role, x, y, new ArrayList<>());
            slots.add(slot);
            return new IRecipeSlotBuilder() {
                public IRecipeSlotBuilder addItemStack(ItemStack stack) { slot.stacks().add(stack); return this; }
                public IRecipeSlotBuilder addItemStacks(List<ItemStack> stacks) { slot.stacks().addAll(stacks); return this; }
                // Slot backgrounds are ignored here, whereas JEI draws a slot frame.
                public IRecipeSlotBuilder setStandardSlotBackground() { return this; }
                public IRecipeSlotBuilder setOutputSlotBackground() { return this; }
            };
        };
        ((IRecipeCategory<T>) categories.get(type)).setRecipe(builder, recipe, new IFocusGroup() {});
        return slots;
    }

    @Override public IIngredientManager getIngredientManager() { return this; }
    @Override public <V> void removeIngredientsAtRuntime(IIngredientType<V> type, Collection<V> ingredients) {
        // Only ItemStack ingredients are kept as hidden, whereas JEI removes ingredients of any
        // registered type.
        for (V v : ingredients) if (v instanceof ItemStack s) hidden.add(s);
    }
    @Override public IJeiHelpers getJeiHelpers() { return this; }
    @Override public IGuiHelper getGuiHelper() { return this; }
    @Override public IDrawable createDrawableItemLike(ItemLike item) { return (g, x, y) -> g.fakeItem(new ItemStack(item), x, y); }
    /**
     * A flat grey bar is drawn in place of JEI's arrow sprite.
     */
    @Override public IDrawableStatic getRecipeArrow() { return (g, x, y) -> g.fill(x, y + 6, x + 22, y + 10, 0xFF8B8B8B); }
    @Override public void registerSubtypeInterpreter(Item item, ISubtypeInterpreter<ItemStack> interpreter) { subtypes.put(item, interpreter); }
    @Override public void addRecipeCategories(IRecipeCategory<?>... added) { for (IRecipeCategory<?> c : added) categories.put(c.getRecipeType(), c); }
    @Override public void addRecipeCatalysts(RecipeType<?> type, ItemLike... items) {
        for (ItemLike i : items) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(i));
    }
    @Override public <T> void addRecipes(RecipeType<T> type, List<T> added) { recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added); }
    @Override public void addItemStackInfo(ItemStack stack, Component... lines) { info.add(new Info(stack, Arrays.asList(lines))); }
}
