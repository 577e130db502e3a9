// Stand-in for the game (LiquidBlock), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

/** A block of still fluid, without collision. */
public class LiquidBlock extends Block {
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid, Properties properties) {
        super(properties.noCollision());
        this.fluid = fluid;
    }

    @Override
    public FluidState getFluidState(BlockState state) { return fluid.defaultFluidState(); }
}
