// Stand-in of net.minecraft.world.flag.FeatureFlagSet: the enabled feature flags, by id.
package net.minecraft.world.flag;

import java.util.Set;
import net.minecraft.resources.Identifier;

public record FeatureFlagSet(Set<Identifier> flags) {
}
