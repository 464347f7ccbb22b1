// Stand-in of net.minecraft.client.renderer.entity.ThrownItemRenderer.
package net.minecraft.client.renderer.entity;

public class ThrownItemRenderer<T extends net.minecraft.world.entity.Entity> extends EntityRenderer<T, net.minecraft.client.renderer.entity.state.EntityRenderState> {
}
