// Stand-in for the game (EntityTypeTest), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> forClass(Class<T> clazz) {
        return b -> clazz.isInstance(b) ? clazz.cast(b) : null;
    }

    /** The object as T, or null if it is not one. */
    T tryCast(B b);
}
