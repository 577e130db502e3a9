// Stand-in for the game (SoundEvent), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

/** A sound, known by its id (nothing is played here). */
public record SoundEvent(Identifier location) {
    public static SoundEvent createVariableRangeEvent(Identifier location) { return new SoundEvent(location); }
}
