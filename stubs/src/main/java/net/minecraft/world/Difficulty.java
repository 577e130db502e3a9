// Stand-in for the game (Difficulty), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

import java.util.Locale;

public enum Difficulty {
    PEACEFUL, EASY, NORMAL, HARD;

    public String getSerializedName() { return name().toLowerCase(Locale.ROOT); }
}
