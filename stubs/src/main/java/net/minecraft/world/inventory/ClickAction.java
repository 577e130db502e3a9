// Stand-in for the game (ClickAction), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.inventory;

/** Left (primary) or right (secondary) click in a menu. */
public enum ClickAction {
    PRIMARY, SECONDARY
}
