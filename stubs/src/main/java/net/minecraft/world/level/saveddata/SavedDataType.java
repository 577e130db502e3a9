// Stand-in for the game (SavedDataType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.saveddata;

import java.util.function.Supplier;

import com.mojang.serialization.Codec;

import net.minecraft.resources.Identifier;

/** How a kind of saved data is named, created empty, and encoded. */
public record SavedDataType<T extends SavedData>(Identifier id, Supplier<T> constructor, Codec<T> codec) {
}
