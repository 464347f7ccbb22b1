// Stand-in of net.neoforged.neoforge.client.CustomBlockOutlineRenderer.
package net.neoforged.neoforge.client;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;

@FunctionalInterface
public interface CustomBlockOutlineRenderer {
    boolean render(BlockOutlineRenderState state, MultiBufferSource buffers, PoseStack pose, boolean translucent, LevelRenderState levelState);
}
