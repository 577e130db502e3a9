// Stand-in for the game (WorldBorder), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.border;

/** A square border centred on (0, 0). */
public class WorldBorder {
    private double size = 5.9999968E7;

    public double getSize() { return size; }

    public boolean isWithinBounds(double x, double z) { return Math.abs(x) < size / 2 && Math.abs(z) < size / 2; }
}
