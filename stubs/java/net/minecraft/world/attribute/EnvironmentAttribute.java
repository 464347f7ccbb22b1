// Stand-in of net.minecraft.world.attribute.EnvironmentAttribute: a named per-position world property with a default value.
package net.minecraft.world.attribute;

import net.minecraft.resources.Identifier;

public record EnvironmentAttribute<T>(Identifier id, T defaultValue) {}
