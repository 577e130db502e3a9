// Stand-in for the game (ClickEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.chat;

/** What a click on a piece of text does. */
public interface ClickEvent {
    /** Runs the command as the player who clicks. */
    record RunCommand(String command) implements ClickEvent {}
}
