// Stand-in of net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

public class FMLEnvironment {
}
