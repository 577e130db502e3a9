// Stand-in for the game (PlayerModelType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.player;

public enum PlayerModelType {
    SLIM, WIDE
}
