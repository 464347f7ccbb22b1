// Stand-in of net.minecraft.resources.Identifier.
package net.minecraft.resources;

public final class Identifier implements Comparable<Identifier> {
}
