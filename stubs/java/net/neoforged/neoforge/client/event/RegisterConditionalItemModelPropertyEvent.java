// Stand-in of net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent.
package net.neoforged.neoforge.client.event;

public class RegisterConditionalItemModelPropertyEvent {
}
