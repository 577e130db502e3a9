// Stand-in for the game (Scoreboard), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

/** The teams, and which team each name (a player's scoreboard name) is in; one per server. */
public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named " + name + " already exists");
        PlayerTeam t = new PlayerTeam(name);
        teams.put(name, t);
        return t;
    }

    public PlayerTeam getPlayersTeam(String player) { return teamsByPlayer.get(player); }

    /** A player is in one team at most: joining leaves the previous one. */
    public boolean addPlayerToTeam(String player, PlayerTeam team) {
        PlayerTeam avant = teamsByPlayer.get(player);
        if (avant != null) removePlayerFromTeam(player, avant);
        teamsByPlayer.put(player, team);
        return team.getPlayers().add(player);
    }

    public void removePlayerFromTeam(String player, PlayerTeam team) {
        if (teamsByPlayer.get(player) != team)
            throw new IllegalStateException("Player is not in team " + team.getName());
        teamsByPlayer.remove(player);
        team.getPlayers().remove(player);
    }
}
