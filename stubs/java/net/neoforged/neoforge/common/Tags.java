// Stand-in of net.neoforged.neoforge.common.Tags.
package net.neoforged.neoforge.common;

public class Tags {
    public static class Blocks {
    }
    public static class EntityTypes {
    }
    public static class Items {
    }
}
