// Stand-in for NeoForge (FMLPaths), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.fml.loading;

import java.nio.file.Path;

/** The game folder and the config folder in it. */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDir = Path.of(".");
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** Set by the launcher before the mods load. */
    public static void setGameDir(Path dir) {
        gameDir = dir;
    }

    public Path get() {
        return relative.isEmpty() ? gameDir : gameDir.resolve(relative);
    }
}
