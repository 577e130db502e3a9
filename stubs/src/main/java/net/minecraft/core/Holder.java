// Stand-in for the game (Holder), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** A value, and for a registered one its key in the registry. */
public interface Holder<T> {
    T value();

    Optional<ResourceKey<T>> unwrapKey();

    /** Whether the value is registered and belongs to the tag. */
    default boolean is(TagKey<T> tag) {
        return unwrapKey().map(k -> tag.contains(k.identifier())).orElse(false);
    }

    static <T> Holder<T> direct(T value) { return new Direct<>(value); }

    /** A value that is in no registry. */
    record Direct<T>(T value) implements Holder<T> {
        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.empty(); }
    }

    /** A registered value with its key. */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        public ResourceKey<T> key() { return key; }

        @Override
        public T value() { return value; }

        @Override
        public Optional<ResourceKey<T>> unwrapKey() { return Optional.of(key); }

        @Override
        public String toString() { return "Reference{" + key.identifier() + "}"; }
    }
}
