// Stand-in of net.minecraft.world.WorldlyContainer.
package net.minecraft.world;

public interface WorldlyContainer extends Container {
}
