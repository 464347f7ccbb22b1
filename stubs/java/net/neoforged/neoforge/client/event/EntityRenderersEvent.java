// Stand-in of net.neoforged.neoforge.client.event.EntityRenderersEvent.
package net.neoforged.neoforge.client.event;

public class EntityRenderersEvent {
    public static class RegisterRenderers {
    }
}
