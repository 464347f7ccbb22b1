// Stand-in of net.minecraft.client.renderer.entity.EntityRenderDispatcher: the registered renderer of an entity extracts its state and submits it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRendererProvider<?>> providers;
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(new ItemModelResolver());
    public EntityRenderDispatcher(Map<EntityType<?>, EntityRendererProvider<?>> providers) { this.providers = providers; }

    @SuppressWarnings("unchecked")
    public <T extends Entity> boolean submit(T entity, float partialTick, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        EntityRendererProvider<?> provider = providers.get(entity.getType());
        if (provider == null) return false;
        // Renderers are created lazily on first use here, while Minecraft builds them all on
        // resource reload.
        EntityRenderer<T, EntityRenderState> r = (EntityRenderer<T, EntityRenderState>) renderers.computeIfAbsent(entity.getType(), t -> provider.create(context));
        EntityRenderState state = r.createRenderState();
        // There is no frustum or distance check here, unlike Minecraft's dispatcher.
        r.extractRenderState(entity, state, partialTick);
        pose.pushPose();
        pose.translate((float) (state.x - camera.pos.x), (float) (state.y - camera.pos.y), (float) (state.z - camera.pos.z));
        r.submit(state, pose, out, camera);
        pose.popPose();
        return true;
    }
}
