// Stand-in of net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent.
package net.neoforged.neoforge.network.event;

import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends net.neoforged.bus.api.Event {
    /**
     * This stub ignores the version, unlike NeoForge, whose registrar keeps it.
     */
    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(); }
}
