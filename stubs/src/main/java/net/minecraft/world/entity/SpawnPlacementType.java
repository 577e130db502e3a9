// Stand-in for the game (SpawnPlacementType), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public interface SpawnPlacementType {
}
