// Stand-in of net.neoforged.neoforge.common.NeoForge.
package net.neoforged.neoforge.common;

public class NeoForge {
}
