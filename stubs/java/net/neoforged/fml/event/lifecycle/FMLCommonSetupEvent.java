// Stand-in of net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent.
package net.neoforged.fml.event.lifecycle;

/**
 * Lacks NeoForge's enqueueWork.
 */
public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event {
}
