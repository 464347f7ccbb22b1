// Stand-in of net.minecraft.client.renderer.rendertype.RenderTypes.
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
    private static final RenderType LINES = new RenderType("lines");
    /**
     * Name only, without the game's render pipeline.
     */
    public static RenderType lines() { return LINES; }
}
