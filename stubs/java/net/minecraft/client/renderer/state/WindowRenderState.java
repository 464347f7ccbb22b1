// Stand-in of net.minecraft.client.renderer.state.WindowRenderState.
package net.minecraft.client.renderer.state;

public class WindowRenderState {
    public float appropriateLineWidth = 1f;
}
