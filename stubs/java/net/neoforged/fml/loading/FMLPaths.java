// Stand-in of net.neoforged.fml.loading.FMLPaths.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;
    private static volatile Path gameDir = Path.of("").toAbsolutePath();
    public Path get() { return this == GAMEDIR ? gameDir : gameDir.resolve("config"); }
    public static void setGameDir(Path dir) { gameDir = dir.toAbsolutePath(); }
}
