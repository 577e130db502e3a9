// Stand-in for the game (SimpleParticleType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.particles;

/** A particle kind without settings: the kind is its own options. */
public class SimpleParticleType extends ParticleType<SimpleParticleType> implements ParticleOptions {
    @Override
    public SimpleParticleType getType() { return this; }
}
