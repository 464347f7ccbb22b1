// Stand-in of net.minecraft.client.renderer.block.FluidModel.
package net.minecraft.client.renderer.block;

import net.minecraft.client.resources.model.sprite.Material;
import net.neoforged.neoforge.client.fluid.FluidTintSource;

public class FluidModel {
    public record Unbaked(Material stillMaterial, Material flowingMaterial, Material overlayMaterial, FluidTintSource tintSource) {}
}
