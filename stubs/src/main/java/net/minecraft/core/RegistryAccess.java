// Stand-in for the game (RegistryAccess), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;

/** Gives the registries by their keys, and serialization contexts that can reach them. */
public interface RegistryAccess {
    <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key);

    default <V> RegistryOps<V> createSerializationContext(DynamicOps<V> ops) { return RegistryOps.create(ops, this); }

    /** The registries held in a registry of registries, found by the id of their key. */
    @SuppressWarnings("unchecked")
    static RegistryAccess fromRegistryOfRegistries(Registry<? extends Registry<?>> registries) {
        return new RegistryAccess() {
            public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
                Registry<?> r = registries.getValue(key.identifier());
                if (r == null) throw new IllegalStateException("Missing registry: " + key.identifier());
                return (Registry<E>) r;
            }
        };
    }
}
