// Stand-in of net.neoforged.neoforge.network.registration.PayloadRegistrar.
package net.neoforged.neoforge.network.registration;

public class PayloadRegistrar {}
