// Stand-in of net.neoforged.neoforge.capabilities.Capabilities.
package net.neoforged.neoforge.capabilities;

public class Capabilities {
    public static class Energy {
    }
    public static class Item {
    }
}
