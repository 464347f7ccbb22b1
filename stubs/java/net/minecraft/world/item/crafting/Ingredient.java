// Stand-in of net.minecraft.world.item.crafting.Ingredient: a set of items a slot accepts, with an optional extra stack test.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.HolderSetCodec;

public final class Ingredient implements Predicate<ItemStack> {
    /**
     * An empty item list parses into an ingredient that matches nothing, unlike the game, whose
     * codec rejects empty sets and air.
     */
    public static final Codec<Ingredient> CODEC = HolderSetCodec.of(BuiltInRegistries.ITEM).flatXmap(set -> DataResult.success(new Ingredient(set, null)),
            i -> i.test == null ? DataResult.success(i.values) : DataResult.error(() -> "Cannot encode a custom ingredient"));
    private final HolderSet<Item> values;
    private final Predicate<ItemStack> test;
    public Ingredient(HolderSet<Item> values, Predicate<ItemStack> test) {
        this.values = values;
        this.test = test;
    }
    public Stream<Holder<Item>> items() { return values.stream(); }
    @Override public boolean test(ItemStack stack) { return !stack.isEmpty() && stack.is(values) && (test == null || test.test(stack)); }
}
