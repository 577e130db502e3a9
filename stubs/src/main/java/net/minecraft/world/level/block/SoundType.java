// Stand-in for the game (SoundType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

/** Sounds are not played here: a sound type is only a name. */
public record SoundType(String name) {
    public static final SoundType WOOL = new SoundType("wool");
    public static final SoundType CROP = new SoundType("crop");
}
