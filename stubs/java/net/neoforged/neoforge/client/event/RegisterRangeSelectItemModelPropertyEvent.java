// Stand-in of net.neoforged.neoforge.client.event.RegisterRangeSelectItemModelPropertyEvent.
package net.neoforged.neoforge.client.event;

public class RegisterRangeSelectItemModelPropertyEvent {
}
