// Stand-in for the game (ServerLevelAccessor), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;

public interface ServerLevelAccessor extends LevelReader {
    ServerLevel getLevel();

    RandomSource getRandom();
}
