// Stand-in for the game (Heightmap), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING_NO_LEAVES }
}
