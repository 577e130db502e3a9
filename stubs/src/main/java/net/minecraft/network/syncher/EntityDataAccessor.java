// Stand-in for the game (EntityDataAccessor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.syncher;

/** A synched field of an entity: its number and its kind. */
public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
