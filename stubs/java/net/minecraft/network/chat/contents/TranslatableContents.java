// Stand-in of net.minecraft.network.chat.contents.TranslatableContents.
package net.minecraft.network.chat.contents;

public class TranslatableContents {
}
