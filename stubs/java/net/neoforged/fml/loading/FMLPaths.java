// Stand-in of net.neoforged.fml.loading.FMLPaths.
package net.neoforged.fml.loading;

public class FMLPaths {
}
