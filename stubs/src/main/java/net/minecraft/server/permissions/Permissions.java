// Stand-in for the game (Permissions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.permissions;

public final class Permissions {
    public static final Permission COMMANDS_GAMEMASTER = new Permission(2);

    private Permissions() {
    }
}
