// Stand-in for the game (Fluid), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.material;

public class Fluid {
    private final FluidState state = new FluidState(this);

    public FluidState defaultFluidState() { return state; }
}
