// Stand-in for the game (ParticleType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.particles;

/** A kind of particle, registered under its id. */
public class ParticleType<T extends ParticleOptions> {
}
