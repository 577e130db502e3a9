// Stand-in for the game (DoubleBlockHalf), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER
}
