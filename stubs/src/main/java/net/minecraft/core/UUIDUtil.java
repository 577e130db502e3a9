// Stand-in for the game (UUIDUtil), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.UUID;

/** Codecs of UUIDs. */
public final class UUIDUtil {
    private UUIDUtil() {}

    /** A UUID written in its usual text form. */
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.comapFlatMap(s -> {
        try {
            return DataResult.success(UUID.fromString(s));
        } catch (IllegalArgumentException e) {
            return DataResult.error(() -> "Invalid UUID " + s);
        }
    }, UUID::toString);
}
