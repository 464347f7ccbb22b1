// Stand-in of net.minecraft.core.component.DataComponents.
package net.minecraft.core.component;

public class DataComponents {
}
