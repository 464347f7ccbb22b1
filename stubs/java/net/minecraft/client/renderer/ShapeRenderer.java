// Stand-in of net.minecraft.client.renderer.ShapeRenderer.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.joml.Vector3f;

public class ShapeRenderer {
    public static void renderShape(PoseStack pose, VertexConsumer out, VoxelShape shape, double x, double y, double z, int color, float width) {
        // Stores the shape and its origin, while Minecraft emits line vertices.
        out.shapes.add(new VertexConsumer.Shape(shape, pose.last().transformPosition(new Vector3f((float) x, (float) y, (float) z)), color, width));
    }
}
