// Stand-in of net.minecraft.world.SimpleMenuProvider.
package net.minecraft.world;

public class SimpleMenuProvider implements MenuProvider {
}
