// Stand-in of net.neoforged.fml.loading.FMLEnvironment.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    private static final boolean PRODUCTION = true; // a shipped game, never a development run
    private static final Dist DIST = Dist.CLIENT; // one JVM plays both sides
    public static Dist getDist() { return DIST; }
    public static boolean isProduction() { return PRODUCTION; }
}
