// Stand-in for the game (HolderSet), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

/** A set of holders: here the members of a tag, read when asked. */
public interface HolderSet<T> extends Iterable<Holder<T>> {
    Stream<Holder<T>> stream();

    boolean contains(Holder<T> holder);

    default int size() { return (int) stream().count(); }

    @Override
    default Iterator<Holder<T>> iterator() { return stream().iterator(); }

    /** The entries of a registry that belong to a tag. */
    final class Named<T> implements HolderSet<T> {
        private final Registry<T> registry;
        private final TagKey<T> key;

        public Named(Registry<T> registry, TagKey<T> key) {
            this.registry = registry;
            this.key = key;
        }

        public TagKey<T> key() { return key; }

        @Override
        public Stream<Holder<T>> stream() {
            return registry.stream().map(registry::wrapAsHolder).filter(h -> h.is(key));
        }

        @Override
        public boolean contains(Holder<T> holder) { return holder.is(key); }
    }
}
