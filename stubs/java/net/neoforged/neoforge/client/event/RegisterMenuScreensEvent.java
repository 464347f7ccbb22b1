// Stand-in of net.neoforged.neoforge.client.event.RegisterMenuScreensEvent.
package net.neoforged.neoforge.client.event;

public class RegisterMenuScreensEvent {
}
