// Stand-in for the game (Registry), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** Id <-> value table of one kind of game object (items, blocks...), in registration order. */
public interface Registry<T> extends HolderGetter<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    /** The id of a registered value, null if it is not registered. */
    Identifier getKey(T value);

    Optional<ResourceKey<T>> getResourceKey(T value);

    /** The value under this id, null if none. */
    T getValue(Identifier id);

    default T getValue(ResourceKey<T> key) { return getValue(key.identifier()); }

    Optional<Holder.Reference<T>> get(Identifier id);

    default boolean containsKey(Identifier id) { return getValue(id) != null; }

    Set<Identifier> keySet();

    Stream<T> stream();

    /** The registry's holder of a registered value, else a direct holder. */
    Holder<T> wrapAsHolder(T value);

    static <T> T register(Registry<? super T> registry, String id, T value) {
        return register(registry, Identifier.parse(id), value);
    }

    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        return registerForHolder(registry, id, value).value();
    }

    static <T> T register(Registry<? super T> registry, ResourceKey<T> key, T value) {
        return register(registry, key.identifier(), value);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> Holder.Reference<T> registerForHolder(Registry<? super T> registry, Identifier id, T value) {
        MappedRegistry<T> r = (MappedRegistry<T>) (MappedRegistry) registry;
        return r.register(ResourceKey.create(r.key(), id), value);
    }
}
