// Stand-in of net.minecraft.core.NonNullList.
package net.minecraft.core;

public class NonNullList<E> extends java.util.AbstractList<E> {
}
