// Stand-in for the game (AbstractWidget), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** A widget: its place, message and state. */
public abstract class AbstractWidget {
    public int x;
    public int y;
    public final int width;
    public final int height;
    public boolean active = true;
    public boolean visible = true;
    private boolean focused;
    private Component message;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }
}
