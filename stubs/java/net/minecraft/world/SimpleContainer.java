// Stand-in of net.minecraft.world.SimpleContainer.
package net.minecraft.world;

public class SimpleContainer implements Container {
}
