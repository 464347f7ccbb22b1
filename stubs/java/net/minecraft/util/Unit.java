// Stand-in of net.minecraft.util.Unit.
package net.minecraft.util;

public enum Unit {
    ;
}
