// Stand-in of net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent.
package net.neoforged.neoforge.network.event;

public class RegisterPayloadHandlersEvent {
}
