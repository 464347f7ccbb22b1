// Stand-in of net.minecraft.world.item.component.CustomData.
package net.minecraft.world.item.component;

public class CustomData {
}
