// Stand-in of com.mojang.blaze3d.vertex.VertexConsumer.
package com.mojang.blaze3d.vertex;

public class VertexConsumer {
}
