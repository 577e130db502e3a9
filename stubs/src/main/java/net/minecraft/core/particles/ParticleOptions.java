// Stand-in for the game (ParticleOptions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.particles;

/** A particle to show, with its settings. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
