// Stand-in for the game (InteractionHand), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND, OFF_HAND
}
