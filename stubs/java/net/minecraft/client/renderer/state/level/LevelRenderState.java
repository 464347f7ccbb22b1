// Stand-in of net.minecraft.client.renderer.state.level.LevelRenderState.
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public final CameraRenderState cameraRenderState = new CameraRenderState();
}
