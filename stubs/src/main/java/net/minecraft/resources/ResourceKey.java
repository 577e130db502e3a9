// Stand-in for the game (ResourceKey), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.Registry;

/** The id of an entry together with the id of its registry; one instance per pair. */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> CLES = new ConcurrentHashMap<>();

    private final Identifier registry;
    private final Identifier identifier;

    private ResourceKey(Identifier registry, Identifier identifier) {
        this.registry = registry;
        this.identifier = identifier;
    }

    @SuppressWarnings("unchecked")
    private static <T> ResourceKey<T> de(Identifier registry, Identifier id) {
        return (ResourceKey<T>) CLES.computeIfAbsent(registry + " / " + id, k -> new ResourceKey<>(registry, id));
    }

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier id) {
        return de(registry.identifier, id);
    }

    /** The key of a registry (itself in the root registry "minecraft:root"). */
    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return de(Identifier.withDefaultNamespace("root"), id);
    }

    public Identifier identifier() { return identifier; }

    /** The id of the registry this key belongs to. */
    public Identifier registry() { return registry; }

    @Override
    public String toString() { return "ResourceKey[" + registry + " / " + identifier + "]"; }
}
