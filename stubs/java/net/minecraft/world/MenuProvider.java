// Stand-in of net.minecraft.world.MenuProvider.
package net.minecraft.world;

public interface MenuProvider {
}
