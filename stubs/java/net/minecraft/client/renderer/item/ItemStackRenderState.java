// Stand-in of net.minecraft.client.renderer.item.ItemStackRenderState: the stack and display context resolved for a frame.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemStackRenderState {
    private ItemStack stack = ItemStack.EMPTY;
    private ItemDisplayContext context;
    /**
     * Keeps a stack copy; the game's state keeps resolved model layers instead.
     */
    void set(ItemStack stack, ItemDisplayContext context) { this.stack = stack.copy(); this.context = context; }
    public boolean isEmpty() { return stack.isEmpty(); }
    public void submit(PoseStack pose, SubmitNodeCollector out, int light, int overlay, int outlineColor) {
        if (!isEmpty()) out.submitItem(pose, stack, context, light, overlay, outlineColor);
    }
}
