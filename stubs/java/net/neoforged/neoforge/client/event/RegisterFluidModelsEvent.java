// Stand-in of net.neoforged.neoforge.client.event.RegisterFluidModelsEvent.
package net.neoforged.neoforge.client.event;

import java.util.function.Supplier;
import net.minecraft.client.renderer.block.FluidModel;
import net.minecraft.world.level.material.Fluid;

public class RegisterFluidModelsEvent extends net.neoforged.bus.api.Event {
    /**
     * Registrations are discarded here, while NeoForge keeps them.
     */
    @SafeVarargs
    public final void register(FluidModel.Unbaked model, Supplier<? extends Fluid>... fluids) {}
}
