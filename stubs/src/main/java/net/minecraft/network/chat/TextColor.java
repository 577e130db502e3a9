// Stand-in for the game (TextColor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** An RGB text colour; a named colour keeps its name. */
public final class TextColor {
    private final int value;
    private final String name;

    private TextColor(int value, String name) {
        this.value = value & 0xFFFFFF;
        this.name = name;
    }

    public static TextColor fromRgb(int rgb) { return new TextColor(rgb, null); }

    /** The colour of a colour format, null for a non-colour format. */
    public static TextColor fromLegacyFormat(ChatFormatting f) {
        return f.isColor() ? new TextColor(f.getColor(), f.getName()) : null;
    }

    public int getValue() { return value; }

    /** "#RRGGBB", or the name of a named colour. */
    public String serialize() { return name != null ? name : String.format("#%06X", value); }

    /** Reads what serialize writes; null if not a colour. */
    public static TextColor parseColor(String s) {
        if (s.startsWith("#")) {
            try {
                return fromRgb(Integer.parseInt(s.substring(1), 16));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        ChatFormatting f = ChatFormatting.getByName(s);
        return f == null ? null : fromLegacyFormat(f);
    }

    @Override
    public boolean equals(Object o) { return o instanceof TextColor c && c.value == value; }

    @Override
    public int hashCode() { return value; }

    @Override
    public String toString() { return serialize(); }
}
