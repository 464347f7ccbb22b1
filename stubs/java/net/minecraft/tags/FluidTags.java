// Stand-in of net.minecraft.tags.FluidTags.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public static final TagKey<Fluid> LAVA = create("lava");
    private static TagKey<Fluid> create(String name) { return TagKey.create(Registries.FLUID, Identifier.withDefaultNamespace(name)); }
}
