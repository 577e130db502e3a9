// Stand-in for the game (LevelResource), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
