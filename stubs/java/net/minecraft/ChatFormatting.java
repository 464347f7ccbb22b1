// Stand-in of net.minecraft.ChatFormatting.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Fewer values than the game's enum, which also has BLACK, UNDERLINE and RESET.
     */
    DARK_AQUA, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED, LIGHT_PURPLE, YELLOW, WHITE, BOLD, STRIKETHROUGH, ITALIC
}
