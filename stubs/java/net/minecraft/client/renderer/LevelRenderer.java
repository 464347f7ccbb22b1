// Stand-in of net.minecraft.client.renderer.LevelRenderer: only the outline of the looked-at block, drawn into recording buffers.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.client.CustomBlockOutlineRenderer;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LevelRenderer {
    public MultiBufferSource renderBlockOutline(Minecraft mc, LevelRenderState levelState) {
        MultiBufferSource buffers = new MultiBufferSource();
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) return buffers;
        BlockPos pos = hit.getBlockPos();
        BlockState block = mc.level.getBlockState(pos);
        // There is no world-border check here, while Minecraft skips the outline of a block
        // outside the border.
        if (block.isAir()) return buffers;
        List<CustomBlockOutlineRenderer> custom = NeoForge.EVENT_BUS.post(new ExtractBlockOutlineRenderStateEvent(hit)).getCustomRenderers();
        BlockOutlineRenderState state = new BlockOutlineRenderState(pos, block);
        PoseStack pose = new PoseStack();
        for (boolean translucent : new boolean[] {false, true}) {
            boolean replaced = false;
            for (CustomBlockOutlineRenderer r : custom) replaced |= r.render(state, buffers, pose, translucent, levelState);
            if (!replaced && !translucent) ShapeRenderer.renderShape(pose, buffers.getBuffer(RenderTypes.lines()), block.getShape(mc.level, pos, CollisionContext.of(mc.player)),
                    pos.getX() - levelState.cameraRenderState.pos.x, pos.getY() - levelState.cameraRenderState.pos.y, pos.getZ() - levelState.cameraRenderState.pos.z,
                    0x66000000, mc.gameRenderer.getGameRenderState().windowRenderState.appropriateLineWidth);
        }
        return buffers;
    }
}
