// Stand-in of net.minecraft.world.Container.
package net.minecraft.world;

public interface Container {
}
