// Stand-in for the game (Variant), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.animal.equine;

/** A horse's coat colour. */
public enum Variant {
    WHITE, CREAMY, CHESTNUT, BROWN, BLACK, GRAY, DARK_BROWN
}
