// Stand-in of net.minecraft.client.Screenshot.
package net.minecraft.client;

public class Screenshot {
}
