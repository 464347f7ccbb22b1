// Stand-in of net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: the registered renderer of a block entity extracts its state and submits it.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers;
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?, ?>> renderers = new HashMap<>();
    private final BlockEntityRendererProvider.Context context = new BlockEntityRendererProvider.Context(new ItemModelResolver());
    public BlockEntityRenderDispatcher(Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> providers) { this.providers = providers; }

    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> boolean submit(T blockEntity, float partialTick, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        BlockEntityRendererProvider<?> provider = providers.get(blockEntity.getType());
        if (provider == null) return false;
        // Renderers are created lazily on first use here, while Minecraft builds them all on
        // resource reload.
        BlockEntityRenderer<T, BlockEntityRenderState> r = (BlockEntityRenderer<T, BlockEntityRenderState>) renderers.computeIfAbsent(blockEntity.getType(), t -> provider.create(context));
        BlockEntityRenderState state = r.createRenderState();
        // There is no distance check, the crumbling overlay is null, and light stays at the
        // state's default, while Minecraft reads level light.
        r.extractRenderState(blockEntity, state, partialTick, camera.pos, null);
        pose.pushPose();
        pose.translate((float) (state.blockPos.getX() - camera.pos.x), (float) (state.blockPos.getY() - camera.pos.y), (float) (state.blockPos.getZ() - camera.pos.z));
        r.submit(state, pose, out, camera);
        pose.popPose();
        return true;
    }
}
