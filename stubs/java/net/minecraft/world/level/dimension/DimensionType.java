// Stand-in of net.minecraft.world.level.dimension.DimensionType.
package net.minecraft.world.level.dimension;

import java.util.Map;
import net.minecraft.world.attribute.EnvironmentAttribute;

public record DimensionType(boolean hasFixedTime, int minY, int height, Map<EnvironmentAttribute<?>, Object> attributes) {
}
