// Stand-in of net.minecraft.world.level.material.Fluids: the vanilla fluids behind the project's water and lava blocks.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Fluids {
    public static final Fluid EMPTY = register("empty"), WATER = register("water"), LAVA = register("lava");
    private static Fluid register(String id) { return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(id), new Fluid()); }
}
