// Stand-in for the game (MappedRegistry), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** The registry: a holder per entry, found by id and by value; an id can be taken only once. */
public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) { this.key = key; }

    /**
     * Only the id is checked for duplicates here. The game's MappedRegistry also throws when a
     * value is added twice or the registry is frozen, while this stub lets a repeated value
     * replace its earlier holder in byValue.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> entry, T value) {
        if (byId.containsKey(entry.identifier()))
            throw new IllegalStateException("Adding duplicate key '" + entry.identifier() + "' to registry " + key.identifier());
        Holder.Reference<T> h = new Holder.Reference<>(entry, value);
        byId.put(entry.identifier(), h);
        byValue.put(value, h);
        return h;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public Identifier getKey(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h == null ? null : h.key().identifier();
    }

    @Override
    public Optional<ResourceKey<T>> getResourceKey(T value) {
        return Optional.ofNullable(byValue.get(value)).map(Holder.Reference::key);
    }

    @Override
    public T getValue(Identifier id) {
        Holder.Reference<T> h = byId.get(id);
        return h == null ? null : h.value();
    }

    @Override
    public Optional<Holder.Reference<T>> get(Identifier id) { return Optional.ofNullable(byId.get(id)); }

    @Override
    public Optional<Holder.Reference<T>> get(ResourceKey<T> entry) { return get(entry.identifier()); }

    /**
     * This stub always gives a named set, even for a tag with no entries. The game's registry
     * gives empty for a tag it does not hold.
     */
    @Override
    public Optional<HolderSet.Named<T>> get(TagKey<T> tag) { return Optional.of(new HolderSet.Named<>(this, tag)); }

    @Override
    public Set<Identifier> keySet() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public Stream<T> stream() { return byId.values().stream().map(Holder.Reference::value); }

    @Override
    public Iterator<T> iterator() { return stream().iterator(); }

    @Override
    public Holder<T> wrapAsHolder(T value) {
        Holder.Reference<T> h = byValue.get(value);
        return h != null ? h : Holder.direct(value);
    }

    @Override
    public String toString() { return "Registry[" + key.identifier() + "]"; }
}
