// Stand-in of net.minecraft.client.renderer.rendertype.RenderType.
package net.minecraft.client.renderer.rendertype;

public record RenderType(String name) {
}
