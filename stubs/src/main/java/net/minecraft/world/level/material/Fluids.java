// Stand-in for the game (Fluids), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid();
    public static final Fluid WATER = new Fluid();

    private Fluids() {
    }
}
