// Stand-in for the game (SoundSource), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.sounds;

/** The volume category a sound is played in. */
public enum SoundSource {
    MASTER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT;
}
