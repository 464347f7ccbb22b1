// Stand-in of net.neoforged.neoforge.client.event.RegisterFluidModelsEvent.
package net.neoforged.neoforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

public class RegisterFluidModelsEvent extends net.neoforged.bus.api.Event {
    private final Map<Supplier<? extends Fluid>, FluidModel.Unbaked> models = new LinkedHashMap<>();
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) { for (Supplier<? extends Fluid> f : fluids) models.put(f, model); }
}
