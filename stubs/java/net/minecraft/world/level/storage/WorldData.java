// Stand-in of net.minecraft.world.level.storage.WorldData: the saved world's settings.
package net.minecraft.world.level.storage;

import net.minecraft.world.flag.FeatureFlagSet;

public record WorldData(FeatureFlagSet enabledFeatures) {
}
