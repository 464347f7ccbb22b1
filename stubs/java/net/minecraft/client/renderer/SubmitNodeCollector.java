// Stand-in of net.minecraft.client.renderer.SubmitNodeCollector: records what renderers submit.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

/**
 * A class that records only items, while Minecraft's is an interface.
 */
public class SubmitNodeCollector {
    public record ItemSubmit(ItemStack stack, ItemDisplayContext context, Matrix4f pose, int light, int overlay, int outlineColor) {}
    public final List<ItemSubmit> items = new ArrayList<>();
    public void submitItem(PoseStack pose, ItemStack stack, ItemDisplayContext context, int light, int overlay, int outlineColor) {
        items.add(new ItemSubmit(stack, context, new Matrix4f(pose.last()), light, overlay, outlineColor));
    }
}
