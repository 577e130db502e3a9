// Stand-in for the game (GameRule), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
