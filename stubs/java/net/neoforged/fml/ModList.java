// Stand-in of net.neoforged.fml.ModList.
package net.neoforged.fml;

public class ModList {
}
