// Stand-in for the game (CauldronBlock), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/** The empty cauldron: rain or a water drip turns it into a water cauldron of level 1. */
public class CauldronBlock extends Block {
    public CauldronBlock(Properties properties) {
        super(properties);
    }

    public void handlePrecipitation(BlockState state, Level level, BlockPos pos, Biome.Precipitation precipitation) {
        if (precipitation == Biome.Precipitation.RAIN)
            level.setBlockAndUpdate(pos, Blocks.WATER_CAULDRON.defaultBlockState());
    }

    protected boolean canReceiveStalactiteDrip(Fluid fluid) { return fluid == Fluids.WATER; }
}
