// Stand-in for the game (DeltaTracker), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.client;

public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
