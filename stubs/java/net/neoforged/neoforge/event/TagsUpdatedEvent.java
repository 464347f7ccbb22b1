// Stand-in of net.neoforged.neoforge.event.TagsUpdatedEvent.
package net.neoforged.neoforge.event;

public class TagsUpdatedEvent extends net.neoforged.bus.api.Event {
}
