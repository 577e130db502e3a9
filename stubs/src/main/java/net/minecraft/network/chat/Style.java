// Stand-in for the game (Style), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

import java.util.Objects;
import net.minecraft.ChatFormatting;

/** Immutable look of a piece of text: colour, formats, font, click and hover events (null = unset). */
public final class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null, null);

    private final TextColor color;
    private final Boolean bold, italic;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final FontDescription font;

    private Style(TextColor color, Boolean bold, Boolean italic, ClickEvent clickEvent, HoverEvent hoverEvent,
                  FontDescription font) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    public TextColor getColor() { return color; }
    public boolean isBold() { return Boolean.TRUE.equals(bold); }
    public boolean isItalic() { return Boolean.TRUE.equals(italic); }
    public FontDescription getFont() { return font; }

    public boolean isEmpty() { return equals(EMPTY); }

    public Style withColor(TextColor c) {
        return new Style(c, bold, italic, clickEvent, hoverEvent, font);
    }
    public Style withColor(ChatFormatting f) { return withColor(TextColor.fromLegacyFormat(f)); }
    public Style withColor(int rgb) { return withColor(TextColor.fromRgb(rgb)); }
    public Style withBold(Boolean b) {
        return new Style(color, b, italic, clickEvent, hoverEvent, font);
    }
    public Style withItalic(Boolean b) {
        return new Style(color, bold, b, clickEvent, hoverEvent, font);
    }
    public Style withClickEvent(ClickEvent e) {
        return new Style(color, bold, italic, e, hoverEvent, font);
    }
    public Style withHoverEvent(HoverEvent e) {
        return new Style(color, bold, italic, clickEvent, e, font);
    }
    public Style withFont(FontDescription f) {
        return new Style(color, bold, italic, clickEvent, hoverEvent, f);
    }

    /**
     * A colour replaces the colour, bold and italic are switched on, RESET gives the empty style;
     * the other formats are not kept by this stand-in.
     */
    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && Objects.equals(color, s.color) && Objects.equals(bold, s.bold)
                && Objects.equals(italic, s.italic)
                && Objects.equals(clickEvent, s.clickEvent) && Objects.equals(hoverEvent, s.hoverEvent)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, bold, italic, clickEvent, hoverEvent, font);
    }
}
