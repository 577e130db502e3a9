// Stand-in for the game (LevelReader), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelReader extends BlockGetter {
    default int getMinY() { return -64; }

    /** The highest block y that can hold a block. */
    default int getMaxY() { return 319; }

    default boolean isInsideBuildHeight(BlockPos pos) { return pos.getY() >= getMinY() && pos.getY() <= getMaxY(); }
}
