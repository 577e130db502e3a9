// Stand-in for the game (ValueOutput), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

/** Values written by key for saving. */
public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);

    ValueOutput child(String key);

    void putString(String key, String value);

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);
}
