// Stand-in for the game (TeamColor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.scores;

public enum TeamColor {
    BLACK, DARK_BLUE, DARK_GREEN, DARK_AQUA, DARK_RED, DARK_PURPLE, GOLD, GRAY, DARK_GRAY, BLUE, GREEN, AQUA, RED,
    LIGHT_PURPLE, YELLOW, WHITE
}
