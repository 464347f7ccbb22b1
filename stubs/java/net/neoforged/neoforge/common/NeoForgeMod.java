// Stand-in of net.neoforged.neoforge.common.NeoForgeMod.
package net.neoforged.neoforge.common;

public class NeoForgeMod {
}
