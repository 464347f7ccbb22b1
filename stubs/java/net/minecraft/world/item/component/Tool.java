// Stand-in of net.minecraft.world.item.component.Tool.
package net.minecraft.world.item.component;

public class Tool {
    public static class Rule {
    }
}
