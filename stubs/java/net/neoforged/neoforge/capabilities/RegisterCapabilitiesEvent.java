// Stand-in of net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent.
package net.neoforged.neoforge.capabilities;

public class RegisterCapabilitiesEvent {
}
