// Stand-in of net.minecraft.client.renderer.feature.ModelFeatureRenderer.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    public static class CrumblingOverlay {
    }
}
