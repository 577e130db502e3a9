// Stand-in for the game (Goal), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world.entity.ai.goal;

/** A behaviour of a mob; the stand-in keeps goals but does not run them. */
public abstract class Goal {
}
