// Stand-in for the game (PlayerTeam), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.scores;

import java.util.LinkedHashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private final Set<String> players = new LinkedHashSet<>();
    private Optional<TeamColor> color = Optional.empty();
    private Component playerPrefix = Component.empty();

    public PlayerTeam(String name) { this.name = name; }

    public String getName() { return name; }

    /** The scoreboard names of the members. */
    public Set<String> getPlayers() { return players; }

    public Optional<TeamColor> getColor() { return color; }

    public void setColor(Optional<TeamColor> color) { this.color = color; }

    public void setPlayerPrefix(Component prefix) { this.playerPrefix = prefix; }
}
