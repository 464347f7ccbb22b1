// Stand-in of net.minecraft.world.attribute.EnvironmentAttributes.
package net.minecraft.world.attribute;

public class EnvironmentAttributes {
}
