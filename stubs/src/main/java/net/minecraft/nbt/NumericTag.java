// Stand-in for the game (NumericTag), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.nbt;

/** A tag holding a number. */
public interface NumericTag extends Tag {
    Number box();
}
