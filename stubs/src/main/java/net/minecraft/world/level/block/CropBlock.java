// Stand-in for the game (CropBlock), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop growing through ages 0 to 7. */
public class CropBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_7;

    public CropBlock(Properties properties) {
        super(properties);
    }

    /** Light is not simulated: every position counts as lit. */
    public static boolean hasSufficientLight(LevelReader level, BlockPos pos) { return true; }

    public boolean isMaxAge(BlockState state) { return state.getValue(AGE) >= 7; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(AGE);
    }
}
