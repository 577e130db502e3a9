// Stand-in for the game (Font), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Text measuring with a fixed advance of 6 pixels per character. */
public class Font {
    public int width(String texte) {
        return texte.codePointCount(0, texte.length()) * 6;
    }

    public int width(Component texte) {
        return width(texte.getString());
    }
}
