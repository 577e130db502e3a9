// Stand-in for the game (Relative), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

/** Which parts of a teleport are relative to the current position or rotation. */
public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
