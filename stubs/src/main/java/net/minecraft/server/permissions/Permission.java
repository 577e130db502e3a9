// Stand-in for the game (Permission), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.server.permissions;

/** A permission that holders of the given operator level (0 to 4) or more have. */
public record Permission(int level) {
}
