// Stand-in for the game (ChunkStatus), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
