// Stand-in of net.minecraft.world.entity.ai.attributes.AttributeModifier.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public static class Operation {
    }
}
