// Stand-in of net.minecraft.client.renderer.MultiBufferSource: one recording buffer per render type.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.rendertype.RenderType;

/**
 * A class here, while Minecraft's is an interface.
 */
public class MultiBufferSource {
    public final Map<RenderType, VertexConsumer> buffers = new HashMap<>();
    public VertexConsumer getBuffer(RenderType type) { return buffers.computeIfAbsent(type, t -> new VertexConsumer()); }
}
