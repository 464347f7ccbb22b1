// Stand-in of net.neoforged.neoforge.event.EventHooks.
package net.neoforged.neoforge.event;

public class EventHooks {
}
