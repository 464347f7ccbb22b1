// Stand-in of net.neoforged.neoforge.client.event.ComputeFovModifierEvent.
package net.neoforged.neoforge.client.event;

public class ComputeFovModifierEvent {
}
