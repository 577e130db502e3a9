// Stand-in for the game (PushReaction), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY
}
