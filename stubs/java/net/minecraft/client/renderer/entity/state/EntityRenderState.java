// Stand-in of net.minecraft.client.renderer.entity.state.EntityRenderState.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public int lightCoords = 15 << 20 | 15 << 4, outlineColor;
}
