// Stand-in of net.minecraft.client.input.MouseButtonEvent.
package net.minecraft.client.input;

public class MouseButtonEvent {
}
