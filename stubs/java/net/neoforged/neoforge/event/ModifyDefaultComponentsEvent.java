// Stand-in of net.neoforged.neoforge.event.ModifyDefaultComponentsEvent.
package net.neoforged.neoforge.event;

public class ModifyDefaultComponentsEvent {
}
