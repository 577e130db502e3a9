// Stand-in for the game (EntityDataSerializer), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.network.syncher;

/** The kind of value a synched entity field holds. */
public interface EntityDataSerializer<T> {
    default EntityDataAccessor<T> createAccessor(int id) { return new EntityDataAccessor<>(id, this); }
}
