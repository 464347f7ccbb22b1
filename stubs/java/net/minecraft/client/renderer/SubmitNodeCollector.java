// Stand-in of net.minecraft.client.renderer.SubmitNodeCollector.
package net.minecraft.client.renderer;

public interface SubmitNodeCollector {
}
