// Stand-in for the game (ValueInput), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import java.util.Optional;

import com.mojang.serialization.Codec;

/** Saved values read back by key. */
public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);

    Optional<ValueInput> child(String key);

    String getStringOr(String key, String fallback);

    int getIntOr(String key, int fallback);

    double getDoubleOr(String key, double fallback);

    boolean getBooleanOr(String key, boolean fallback);
}
