// Stand-in of com.mojang.blaze3d.vertex.VertexConsumer: records the shapes written to it.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.joml.Vector3f;

public class VertexConsumer {
    public record Shape(VoxelShape shape, Vector3f at, int color, float width) {}
    public final List<Shape> shapes = new ArrayList<>();
}
