// Stand-in for the game (MobCategory), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, AMBIENT, WATER_CREATURE, MISC
}
