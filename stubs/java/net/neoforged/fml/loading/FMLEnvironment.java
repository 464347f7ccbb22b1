// Stand-in of net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static final boolean PRODUCTION = true; // a shipped game, never a development run
    private static volatile Dist dist = Dist.CLIENT;
    public static Dist getDist() { return dist; }
    public static void setDist(Dist value) { dist = value; }
    public static boolean isProduction() { return PRODUCTION; }
}
