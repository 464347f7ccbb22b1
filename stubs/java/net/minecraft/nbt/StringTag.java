// Stand-in of net.minecraft.nbt.StringTag.
package net.minecraft.nbt;

import java.util.Optional;

public record StringTag(String value) implements Tag {
    public static StringTag valueOf(String value) { return new StringTag(value); }
    public StringTag copy() { return this; }
    @Override public Optional<String> asString() { return Optional.of(value); }
    /**
     * Always uses double quotes and backslash escapes, while the game's SNBT quoting may choose
     * single quotes when the text holds double quotes.
     */
    @Override public String toString() { return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\""; }
}
