// Stand-in for the game (LevelData), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.storage;

import net.minecraft.core.BlockPos;

public final class LevelData {
    private LevelData() {
    }

    /** Where players appear in the world. */
    public record RespawnData(BlockPos pos, float yaw, float pitch) {
    }
}
