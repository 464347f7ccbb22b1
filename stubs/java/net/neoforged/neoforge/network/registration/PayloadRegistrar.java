// Stand-in of net.neoforged.neoforge.network.registration.PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {
    private final String version;
    public PayloadRegistrar(String version) { this.version = version; }
    public String version() { return version; }
}
