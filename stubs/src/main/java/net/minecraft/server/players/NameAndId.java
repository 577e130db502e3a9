// Stand-in for the game (NameAndId), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.players;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** A player's id and name. */
public record NameAndId(UUID id, String name) {
    /** The id of a player on a server that does not check accounts: derived from the name. */
    public static NameAndId offline(String name) {
        return new NameAndId(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
