// Stand-in for the game (TagKey), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/** A named set of registry entries; see TagLoader for where its members come from. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, Identifier location) {

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the entry with this registry id belongs to the tag. */
    public boolean contains(Identifier id) {
        return id != null && TagLoader.entries(this).contains(id);
    }
}
