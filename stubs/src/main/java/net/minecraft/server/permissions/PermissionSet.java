// Stand-in for the game (PermissionSet), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.permissions;

/** What a player or source may do. */
public interface PermissionSet {
    boolean hasPermission(Permission permission);

    /** The permissions of an operator level (0 for none, 4 for the console). */
    static PermissionSet forLevel(int level) {
        return p -> level >= p.level();
    }
}
