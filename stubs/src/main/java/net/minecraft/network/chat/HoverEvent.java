// Stand-in for the game (HoverEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

/** What hovering over a piece of text shows. */
public interface HoverEvent {
    record ShowText(Component value) implements HoverEvent {}
}
