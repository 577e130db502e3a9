// Stand-in for the game (FluidState), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public Fluid getType() { return fluid; }

    public boolean is(Fluid f) { return fluid == f; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY; }
}
