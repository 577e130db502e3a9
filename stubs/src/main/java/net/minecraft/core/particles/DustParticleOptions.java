// Stand-in for the game (DustParticleOptions), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.core.particles;

/** A coloured dust particle (RGB colour, size). */
public record DustParticleOptions(int color, float scale) implements ParticleOptions {
    @Override
    public ParticleType<DustParticleOptions> getType() { return ParticleTypes.DUST; }
}
