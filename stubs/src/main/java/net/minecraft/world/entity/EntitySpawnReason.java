// Stand-in for the game (EntitySpawnReason), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL, CHUNK_GENERATION, SPAWNER, BREEDING, COMMAND, EVENT, SPAWN_ITEM_USE, LOAD
}
