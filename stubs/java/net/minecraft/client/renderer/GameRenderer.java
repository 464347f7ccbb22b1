// Stand-in of net.minecraft.client.renderer.GameRenderer.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.state.GameRenderState;

public class GameRenderer {
    private final GameRenderState state = new GameRenderState();
    public GameRenderState getGameRenderState() { return state; }
}
