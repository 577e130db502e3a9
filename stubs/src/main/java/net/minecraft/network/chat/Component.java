// Stand-in for the game (Component), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

import java.util.List;

/** A piece of chat text with a style and appended siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The plain text: own text, then the siblings' text, styles left out. */
    String getString();

    /** A mutable copy with the same text, style and (copied) siblings. */
    MutableComponent copy();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    /** Text given by a translation key; its plain text is the key, followed by the arguments. */
    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent empty() {
        return literal("");
    }
}
