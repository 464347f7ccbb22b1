// Stand-in of com.mojang.blaze3d.pipeline.RenderTarget: a width x height ARGB pixel buffer.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public final int width, height;
    public final int[] pixels;
    public RenderTarget(int width, int height) { this.width = width; this.height = height; this.pixels = new int[width * height]; }
}
