// Stand-in of net.minecraft.world.attribute.EnvironmentAttributes: the environment attributes the project reads.
package net.minecraft.world.attribute;

import net.minecraft.resources.Identifier;

public class EnvironmentAttributes {
    public static final EnvironmentAttribute<Boolean> WATER_EVAPORATES = new EnvironmentAttribute<>(Identifier.withDefaultNamespace("gameplay/water_evaporates"), false);
}
