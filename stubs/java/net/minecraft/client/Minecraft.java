// Stand-in of net.minecraft.client.Minecraft.
package net.minecraft.client;

public class Minecraft {
}
