// Stand-in of net.minecraft.world.item.component.ItemAttributeModifiers.
package net.minecraft.world.item.component;

public class ItemAttributeModifiers {
    public static class Builder<T, U> {
    }
}
