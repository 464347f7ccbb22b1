// Stand-in of net.neoforged.neoforge.client.event.RegisterFluidModelsEvent.
package net.neoforged.neoforge.client.event;

public class RegisterFluidModelsEvent {
}
