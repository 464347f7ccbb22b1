// Stand-in of net.minecraft.world.item.CreativeModeTab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.HolderLookup;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final DisplayItemsGenerator displayItemsGenerator;
    private final List<ItemStack> displayItems = new ArrayList<>();
    private CreativeModeTab(Component displayName, DisplayItemsGenerator displayItemsGenerator) {
        this.displayName = displayName;
        this.displayItemsGenerator = displayItemsGenerator;
    }
    public static Builder builder() { return new Builder(); }
    public Component getDisplayName() { return displayName; }
    public void buildContents(ItemDisplayParameters parameters) {
        displayItems.clear();
        // Empty stacks are skipped, and duplicates or larger counts are accepted here; Minecraft
        // throws when a stack's count is not exactly one or the same stack is added twice.
        displayItemsGenerator.accept(parameters, stack -> { if (!stack.isEmpty()) displayItems.add(stack); });
    }
    public List<ItemStack> getDisplayItems() { return List.copyOf(displayItems); }
    public record ItemDisplayParameters(HolderLookup.Provider holders, boolean hasPermissions) {}
    public interface Output {
        void accept(ItemStack stack);
        default void accept(ItemLike item) { accept(new ItemStack(item)); }
    }
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }
    public static class Builder {
        private Component title = Component.empty();
        private DisplayItemsGenerator displayItems = (parameters, output) -> {};
        public Builder title(Component title) { this.title = title; return this; }
        public Builder icon(Supplier<ItemStack> icon) { return this; }
        public Builder displayItems(DisplayItemsGenerator displayItems) { this.displayItems = displayItems; return this; }
        public CreativeModeTab build() { return new CreativeModeTab(title, displayItems); }
    }
}
