// Stand-in of net.minecraft.client.gui.GuiGraphicsExtractor.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}
