// Stand-in of net.minecraft.client.renderer.ShapeRenderer.
package net.minecraft.client.renderer;

public class ShapeRenderer {
}
