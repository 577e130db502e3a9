// Stand-in for NeoForge (DeferredHolder), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.neoforged.neoforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import java.util.function.Supplier;

/** An entry of a registry known by its id before it is registered; get() reads it from the registry. */
public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey,
                                                               Identifier id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.getValue(key.registry());
        if (registry == null || !registry.containsKey(key.identifier())) {
            throw new NullPointerException("Trying to access unbound value: " + key);
        }
        return (T) registry.getValue(key.identifier());
    }

    public Identifier getId() {
        return key.identifier();
    }
}
