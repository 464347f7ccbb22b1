// Stand-in of net.minecraft.util.FormattedCharSequence.
package net.minecraft.util;

public interface FormattedCharSequence {
}
