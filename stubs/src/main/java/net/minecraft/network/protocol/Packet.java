// Stand-in for the game (Packet), written here because the real one cannot be had;
// it is the common type of the packets a player connection sends.
package net.minecraft.network.protocol;

/** A message from one side of the connection to the other. */
public interface Packet<T> {
}
