// Stand-in for the game (DifficultyInstance), written here because the real one cannot be had;
// it holds only the members this project calls.
package net.minecraft.world;

/** The difficulty at a place; the local effect of time is not simulated. */
public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) { this.base = base; }

    public Difficulty getDifficulty() { return base; }
}
