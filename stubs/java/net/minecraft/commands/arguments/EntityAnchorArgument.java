// Stand-in of net.minecraft.commands.arguments.EntityAnchorArgument.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    /**
     * Only EYES exists in this stub; the game's Anchor also has FEET.
     */
    public enum Anchor { EYES }
}
