// Stand-in of net.minecraft.client.renderer.entity.ThrownItemRenderer.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.ThrownItemRenderState;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemDisplayContext;

public class ThrownItemRenderer<T extends ThrowableItemProjectile> extends EntityRenderer<T, ThrownItemRenderState> {
    private final ItemModelResolver items;
    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
        items = context.getItemModelResolver();
    }
    @Override public ThrownItemRenderState createRenderState() { return new ThrownItemRenderState(); }
    @Override public void extractRenderState(T entity, ThrownItemRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        items.updateForNonLiving(state.item, entity.getItem(), ItemDisplayContext.NONE, entity);
    }
    @Override public void submit(ThrownItemRenderState state, PoseStack pose, SubmitNodeCollector out, CameraRenderState camera) {
        // Submits with no scaling or camera-facing rotation, which Minecraft applies to the pose
        // first.
        state.item.submit(pose, out, state.lightCoords, OverlayTexture.NO_OVERLAY, state.outlineColor);
        super.submit(state, pose, out, camera);
    }
}
