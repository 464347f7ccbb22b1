// Stand-in of net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.
package net.neoforged.neoforge.client.event;

public class RegisterColorHandlersEvent {
    public static class ItemTintSources {
    }
}
