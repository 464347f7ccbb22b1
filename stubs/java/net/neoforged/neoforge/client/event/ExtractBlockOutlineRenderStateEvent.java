// Stand-in of net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent.
package net.neoforged.neoforge.client.event;

public class ExtractBlockOutlineRenderStateEvent {
}
