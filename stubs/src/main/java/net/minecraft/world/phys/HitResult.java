// Stand-in for the game (HitResult), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.phys;

public abstract class HitResult {
    protected final Vec3 location;

    protected HitResult(Vec3 location) { this.location = location; }

    public abstract Type getType();

    public enum Type { MISS, BLOCK, ENTITY }
}
