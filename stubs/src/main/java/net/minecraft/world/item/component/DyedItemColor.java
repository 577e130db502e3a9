// Stand-in for the game (DyedItemColor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.component;

/** The colour a dyed item was given, as 0xRRGGBB. */
public record DyedItemColor(int rgb) {
}
