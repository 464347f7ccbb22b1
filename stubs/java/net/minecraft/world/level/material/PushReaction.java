// Stand-in of net.minecraft.world.level.material.PushReaction.
package net.minecraft.world.level.material;

public enum PushReaction {
    DESTROY
}
