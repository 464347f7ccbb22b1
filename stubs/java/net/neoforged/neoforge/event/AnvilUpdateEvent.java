// Stand-in of net.neoforged.neoforge.event.AnvilUpdateEvent.
package net.neoforged.neoforge.event;

public class AnvilUpdateEvent {
}
