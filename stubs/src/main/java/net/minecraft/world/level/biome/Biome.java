// Stand-in for the game (Biome), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.biome;

public class Biome {
    public enum Precipitation { NONE, RAIN, SNOW }
}
