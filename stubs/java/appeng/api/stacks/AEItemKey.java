// Stand-in of AE2's appeng.api.stacks.AEItemKey: an item with its components, without a count.
package appeng.api.stacks;

import net.minecraft.world.item.ItemStack;

public final class AEItemKey extends AEKey {
    private final ItemStack stack;
    private AEItemKey(ItemStack stack) { this.stack = stack; }
    public static AEItemKey of(ItemStack stack) { return stack.isEmpty() ? null : new AEItemKey(stack.copyWithCount(1)); }
    @Override public boolean equals(Object o) { return o instanceof AEItemKey k && ItemStack.isSameItemSameComponents(stack, k.stack); }
    @Override public int hashCode() { return stack.getItem().hashCode(); }
}
