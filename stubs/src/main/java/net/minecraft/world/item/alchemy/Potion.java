// Stand-in for the game (Potion), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.item.alchemy;

/** A kind of potion, known by its registry id. */
public class Potion {
    public final String name;

    public Potion(String name) {
        this.name = name;
    }
}
