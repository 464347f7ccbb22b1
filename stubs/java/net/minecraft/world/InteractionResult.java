// Stand-in of net.minecraft.world.InteractionResult.
package net.minecraft.world;

public class InteractionResult {
}
