// Stand-in of net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    ;
}
