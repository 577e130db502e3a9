// Stand-in for the game (InteractionResult), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

/** The outcome of a use or an interaction. */
public enum InteractionResult {
    SUCCESS, CONSUME, FAIL, PASS
}
