/*
 * Builds the three smithing recipe screens for the JEI recipe viewer: the part bench, die
 * pressing, and the repair table. One layout class, Category, serves all three; it differs only in
 * its icon and in how many instruction lines it leaves room for. recipes() first gathers item-tag
 * members and turns them into Step records, one list per category, and registers each list against
 * its RecipeType. Category.setRecipe then lays out slots from a Step, and Category.draw paints the
 * arrow, the optional die-shape hint and the step's text lines under the slots.
 */
package dev.zalvadex.tools.jei;

import dev.zalvadex.tools.Materials;
import dev.zalvadex.tools.PartBench;
import dev.zalvadex.tools.PartItem;
import dev.zalvadex.tools.PartType;
import dev.zalvadex.tools.Smithing;
import dev.zalvadex.tools.ToolItem;
import dev.zalvadex.tools.ToolType;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.drawable.IDrawableStatic;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

/**
 * Smithing categories: part bench, die press, and the repair table.
 * Register names follow recipe-type ids.
 */
final class SmithJei {

    private SmithJei() {}

    /** One step: inputs → output, plus free-form instruction lines. */
    record Step(List<List<ItemStack>> inputs, ItemStack output,
            List<Component> lines, ItemStack shape) {

        /**
         * Shorter form for steps with no die-shape hint: shape defaults to ItemStack.EMPTY, and
         * Category.draw skips the hint box for an empty shape.
         */
        Step(List<List<ItemStack>> in, ItemStack out, List<Component> lines) {
            this(in, out, lines, ItemStack.EMPTY);
        }
    }

    static final RecipeType<Step> PART_BENCH = type("part_bench");
    static final RecipeType<Step> PRESSING = type("pressing");
    static final RecipeType<Step> REPAIR = type("repair");

    /**
     * All three ids share the "pftools" namespace, and Category.getTitle reuses the id's path, so
     * "pressing" is titled by the key pftools.jei.cat.pressing.
     */
    private static RecipeType<Step> type(String id) {
        return RecipeType.create("pftools", id, Step.class);
    }

    static void categories(IRecipeCategoryRegistration reg) {
        IGuiHelper gui = reg.getJeiHelpers().getGuiHelper();
        // The last argument is the number of text rows the category reserves under its slots.
        // PRESSING reserves 2 because each pressing step carries the "press" and "press_fuel"
        // lines; the others carry one line.
        reg.addRecipeCategories(
                new Category(gui, PART_BENCH, Smithing.PART_BENCH.get(), 1),
                new Category(gui, PRESSING, Smithing.FORGE.get(), 2),
                new Category(gui, REPAIR, Items.CRAFTING_TABLE, 1));
    }

    static void catalysts(IRecipeCatalystRegistration reg) {
        reg.addRecipeCatalysts(PART_BENCH, Smithing.PART_BENCH.get());
        reg.addRecipeCatalysts(PRESSING, Smithing.FORGE.get());
        reg.addRecipeCatalysts(REPAIR, Items.CRAFTING_TABLE);
    }

    /**
     * Resolves an item tag to one stack per member, each of the given count. A leading "#" is
     * stripped, so "#c:x" and "c:x" name the same tag. An unknown or empty tag yields an empty
     * list, and callers use that to skip the recipe.
     */
    private static List<ItemStack> tag(String id, int count) {
        List<ItemStack> out = new ArrayList<>();
        TagKey<Item> key = TagKey.create(Registries.ITEM,
                Identifier.parse(id.replace("#", "")));
        for (Holder<Item> h : BuiltInRegistries.ITEM.getTagOrEmpty(key)) {
            out.add(new ItemStack(h, count));
        }
        return out;
    }

    /**
     * Every instruction line is translated under the pftools.jei.line. prefix, with args passed
     * through as format arguments.
     */
    private static Component line(String key, Object... args) {
        return Component.translatable("pftools.jei.line." + key, args);
    }

    static void recipes(IRecipeRegistration reg) {
        List<Step> bench = new ArrayList<>();
        List<Step> pressing = new ArrayList<>();

        // Dies from iron blocks at the part bench.
        for (PartType part : PartType.values()) {
            // Each die costs part.dieBlocks() iron storage blocks. When no item carries that tag,
            // no die step is made for that part.
            List<ItemStack> blocks = tag("c:storage_blocks/iron",
                    part.dieBlocks());
            if (!blocks.isEmpty()) {
                // The iron part of the same type is passed as the shape, so the bench screen shows
                // which part the die makes.
                bench.add(new Step(List.of(blocks),
                        new ItemStack(Smithing.DIES.get(part).get()),
                        List.of(line("bench_die")), PartItem.of(part, "iron")));
            }
        }

        for (Materials.Mat m : Materials.all()) {
            // Materials that cannot be smithed get no pressing steps. They get bench steps only
            // for the parts in PartBench.COLD.
            if (!m.smith()) {
                // non-smithable materials: cold part-bench path
                for (PartType part : PartBench.COLD) {
                    List<ItemStack> mat = tag(m.repair(), part.ingots());
                    if (mat.isEmpty()) {
                        continue;
                    }
                    ItemStack out = PartItem.of(part, m.id());
                    // The output stack's count shows the yield per craft. The shape stack stays at
                    // its default count, since draw redraws it at count 1 anyway.
                    out.setCount(part.yield());
                    bench.add(new Step(List.of(mat), out,
                            List.of(line("bench")),
                            PartItem.of(part, m.id())));
                }
                continue;
            }
            // candidate set is metal ingots + repair tag items, without duplicates
            List<ItemStack> metal = new ArrayList<>(tag("c:ingots/" + m.id(), 1));
            for (ItemStack r : tag(m.repair(), 1)) {
                if (metal.stream().noneMatch(i -> i.is(r.getItem()))) {
                    metal.add(r);
                }
            }
            if (metal.isEmpty()) {
                continue;
            }
            for (PartType part : PartType.values()) {
                ItemStack out = PartItem.of(part, m.id());
                out.setCount(part.yield());
                // Every candidate is resized to the ingot cost of this part. The die goes in a
                // second input slot, so a pressing step has two inputs and no shape hint.
                List<ItemStack> in = metal.stream()
                        .map(s -> s.copyWithCount(part.pressIngots())).toList();
                pressing.add(new Step(
                        List.of(in, List.of(new ItemStack(Smithing.DIES.get(part).get()))),
                        out, List.of(line("press", part.pressIngots()),
                        line("press_fuel"))));
            }
        }

        // Repair table: one recipe per material, pickaxe example.
        List<Step> repair = new ArrayList<>();
        // Evaluates to 4, the number of repair-tag items shown per repair. The 25 on the line
        // below likewise rounds to 25 and only fills the translated line's argument.
        int perItems = Math.round(4.0F);
        for (Materials.Mat m : Materials.all()) {
            List<ItemStack> mat = tag(m.repair(), perItems);
            if (mat.isEmpty()) {
                continue;
            }
            // Both pickaxes are built from the same three material ids. The broken one is set to
            // max damage minus one, so for a maximum of 250 it shows damage 249, one use left.
            ItemStack broken = ToolItem.build(ToolType.PICKAXE,
                    List.of(m.id(), m.id(), m.id()));
            broken.setDamageValue(broken.getMaxDamage() - 1);
            ItemStack fixed = ToolItem.build(ToolType.PICKAXE,
                    List.of(m.id(), m.id(), m.id()));
            List<Component> lines = List.of(line("repair_table",
                    Math.round(25.0F)));
            repair.add(new Step(List.of(List.of(broken), mat), fixed, lines));
        }

        // Registration happens only after all three lists are complete, and each list is tied to
        // the RecipeType its category was created with.
        reg.addRecipes(PART_BENCH, bench);
        reg.addRecipes(PRESSING, pressing);
        reg.addRecipes(REPAIR, repair);
    }

    /**
     * One layout shared by all three categories. Input slots sit 20 px apart starting at x=1, the
     * arrow is at x=66, the output at x=96, and text rows start at y=24.
     */
    private static final class Category implements IRecipeCategory<Step> {

        private static final int WIDTH = 176;
        private static final int ROW = 20;

        private final RecipeType<Step> type;
        private final IDrawable icon;
        private final IDrawableStatic arrow;
        private final int lines;

        Category(IGuiHelper gui, RecipeType<Step> type, ItemLike icon,
                int lines) {
            this.type = type;
            this.icon = gui.createDrawableItemLike(icon);
            this.arrow = gui.getRecipeArrow();
            this.lines = lines;
        }

        @Override
        public RecipeType<Step> getRecipeType() {
            return type;
        }

        @Override
        public Component getTitle() {
            return Component.translatable("pftools.jei.cat."
                    + type.getUid().getPath());
        }

        @Override
        public IDrawable getIcon() {
            return icon;
        }

        @Override
        public int getWidth() {
            return WIDTH;
        }

        @Override
        public int getHeight() {
            // 24 px covers the slot row; each reserved text line adds 10, giving 34 for one line
            // and 44 for pressing's two.
            return 24 + 10 * lines;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Step step,
                IFocusGroup focuses) {
            for (int i = 0; i < step.inputs().size(); i++) {
                // Input i goes to x = 1 + 20·i, so a pressing step puts its metal list at x=1 and
                // the die at x=21. Each list becomes one slot that cycles through its stacks.
                builder.addSlot(RecipeIngredientRole.INPUT, 1 + i * ROW, 1)
                        .addItemStacks(step.inputs().get(i))
                        .setStandardSlotBackground();
            }
            if (!step.output().isEmpty()) {
                builder.addSlot(RecipeIngredientRole.OUTPUT, 96, 1)
                        .addItemStack(step.output())
                        .setOutputSlotBackground();
            }
        }

        @Override
        public void draw(Step step, IRecipeSlotsView view, GuiGraphicsExtractor g,
                double mx, double my) {
            // The arrow is drawn only when there is an output, matching the output slot that
            // setRecipe adds on the same condition.
            if (!step.output().isEmpty()) {
                arrow.draw(g, 66, 1);
            }
            if (!step.shape().isEmpty()) {
                // die shape hint
                g.fill(33, 0, 53, 20, 0xFF8E6B22);
                g.fill(34, 1, 52, 19, 0xFF1F252E);
                g.fakeItem(step.shape().copyWithCount(1), 35, 2);
            }
            Font font = Minecraft.getInstance().font;
            // Starts at the same 24 px offset getHeight reserves, and steps 10 px per line to
            // match the height formula.
            int y = 24;
            for (Component c : step.lines()) {
                g.text(font, c, 0, y, 0xFF404040, false);
                y += 10;
            }
        }
    }
}
