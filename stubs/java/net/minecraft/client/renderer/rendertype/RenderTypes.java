// Stand-in of net.minecraft.client.renderer.rendertype.RenderTypes.
package net.minecraft.client.renderer.rendertype;

public class RenderTypes {
}
