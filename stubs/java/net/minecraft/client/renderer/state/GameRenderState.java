// Stand-in of net.minecraft.client.renderer.state.GameRenderState.
package net.minecraft.client.renderer.state;

public class GameRenderState {
    public final WindowRenderState windowRenderState = new WindowRenderState();
}
