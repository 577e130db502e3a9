// Stand-in for the game (FontDescription), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** The font a piece of text is drawn with. */
public interface FontDescription {
    /** A font read from the resources under this id. */
    record Resource(Identifier id) implements FontDescription {}
}
