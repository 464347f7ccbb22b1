// Stand-in of net.minecraft.client.renderer.RenderPipelines.
package net.minecraft.client.renderer;

public class RenderPipelines {
}
